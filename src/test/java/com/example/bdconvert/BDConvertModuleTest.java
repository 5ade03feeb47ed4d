package com.example.bdconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.bytedance.ads.convert.BDConvert;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs the module as the uni-app runtime does: a page's Activity in the instance, JS calls with a callback. */
@RunWith(RobolectricTestRunner.class)
public class BDConvertModuleTest {
    private static final String OAID = "1a2b3c4d-5e6f-7081-92a3-b4c5d6e7f809";
    /**
     * Lenient JSON (unquoted keys, single quotes) that fastjson accepts; autoSendLaunchEvent false
     * keeps init from reporting, so REPORTS starts empty, and the empty customAndroidID leaves
     * reports with a null Android ID, as setCustomOaidReachesTheNextReport checks.
     */
    private static final String PAGE_ARGS = "{enableLog: true, enableOAID: true, enableIPFetch: true,"
            + " playSessionEnable: true, autoSendLaunchEvent: false, customAndroidID: ''}";

    private Activity activity;
    private BDConvertModule module;

    @Before
    public void setUp() throws Exception {
        // The module's state lives for the process; each test starts as a freshly loaded plug-in.
        for (String name : new String[] {"sInited", "sCustomOaid"}) {
            // The fields are static and private, so each test resets them here; with sInited still
            // true, init would answer "already inited" and keep an earlier test's settings, and a
            // leftover sCustomOaid would reach this test's reports.
            Field field = BDConvertModule.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("sInited") ? false : null);
        }
        BDConvert.REPORTS.clear();
        // setup() takes the Activity through its start-up, and passing an Activity is what lets
        // init succeed; withoutAnActivityOnlyGetAndroidIdAnswers shows that an application Context
        // gets -1 instead.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = moduleOn(activity);
    }

    /**
     * Plays the runtime's part by setting mUniSDKInstance before any method is called on the
     * module.
     */
    private static BDConvertModule moduleOn(Context context) {
        BDConvertModule module = new BDConvertModule();
        module.mUniSDKInstance = new UniSDKInstance(context);
        return module;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> call(Consumer<UniJSCallback> method) {
        List<Object> answers = new ArrayList<>();
        method.accept(answers::add);
        assertEquals(1, answers.size());
        return (Map<String, Object>) answers.get(0);
    }

    private Map<String, Object> init(String args) {
        return call(cb -> module.init(JSON.parseObject(args), cb));
    }

    /**
     * Fails with an index exception when nothing has been reported.
     */
    private static BDConvert.Report lastReport() {
        return BDConvert.REPORTS.get(BDConvert.REPORTS.size() - 1);
    }

    /**
     * Both sides pass through fastjson, so numbers such as 10.5 are parsed to the same type on
     * each side; comparing org.json and fastjson objects directly would not match.
     */
    private static void assertReported(Map<String, Object> answer, String eventName, String properties) {
        assertEquals(0, answer.get("code"));
        BDConvert.Report report = lastReport();
        assertEquals(eventName, report.eventName);
        assertEquals(JSON.parseObject(properties), JSON.parseObject(report.properties.toString()));
    }

    // One test a job.

    @Test
    public void initSetsUpTheSdk() {
        Map<String, Object> answer = init(PAGE_ARGS);
        assertEquals(0, answer.get("code"));
        assertEquals("ok", answer.get("msg"));
        // With autoSendLaunchEvent false, init reports nothing, and the code-0 answer from
        // trackActive below shows that init marked the SDK as ready.
        assertTrue(BDConvert.REPORTS.isEmpty());
        assertEquals(0, call(module::trackActive).get("code"));
    }

    @Test
    public void sendLaunchEventReportsTheLaunch() {
        init(PAGE_ARGS);
        assertReported(call(module::sendLaunchEvent), "launch", "{}");
        // The launch is the only report, so sendLaunchEvent adds exactly one report with empty
        // properties.
        assertEquals(1, BDConvert.REPORTS.size());
    }

    @Test
    public void trackEventV3ReportsTheNamedEventWithItsProperties() {
        init(PAGE_ARGS);
        assertReported(call(cb -> module.trackEventV3("purchase",
                        JSON.parseObject("{order_id: 'o-1', amount: 10.5, currency: 'CNY'}"), cb)),
                "purchase", "{order_id: 'o-1', amount: 10.5, currency: 'CNY'}");
    }

    @Test
    public void trackRegisterReportsActiveRegisterThenRegister() {
        init(PAGE_ARGS);
        assertReported(call(cb -> module.trackRegister(true, cb)), "register",
                "{method: 'account', isSuccess: true}");
        // One call gives two reports: active_register first, then register, which assertReported
        // has already checked as the last one.
        assertEquals(2, BDConvert.REPORTS.size());
        BDConvert.Report first = BDConvert.REPORTS.get(0);
        assertEquals("active_register", first.eventName);
        assertEquals(JSON.parseObject("{event_type: 'active_register', origin_event: 'active_register'}"),
                JSON.parseObject(first.properties.toString()));
    }

    @Test
    public void trackLoginReportsTheLogin() {
        init(PAGE_ARGS);
        assertReported(call(cb -> module.trackLogin("wechat", false, cb)), "login",
                "{method: 'wechat', isSuccess: false}");
    }

    @Test
    public void trackPurchaseReportsTheAmountInCents() {
        init(PAGE_ARGS);
        // 19.99 yuan becomes 1999 cents; the double nearest 19.99 lies slightly below it, so a
        // plain truncation of the product would give 1998.
        assertReported(call(cb -> module.trackPurchase("c-1", "Gems", "virtual", 2, "Acme", "USD", 19.99, true, cb)),
                "purchase", "{contentId: 'c-1', contentName: 'Gems', contentType: 'virtual', goodsCount: 2,"
                        + " brand: 'Acme', currency: 'USD', isSuccess: true, amountCents: 1999}");
    }

    @Test
    public void trackActiveReportsTheActivation() {
        init(PAGE_ARGS);
        assertReported(call(module::trackActive), "active", "{origin_event: 'active', event_type: 'active'}");
    }

    @Test
    public void trackAddToCartReportsTheGoods() {
        init(PAGE_ARGS);
        // 12.5 becomes an amount of 1250 cents, while goods_num stays the count 3.
        assertReported(call(cb -> module.trackAddToCart("g-1", "Cup", "home", 3, 12.5, cb)), "add_to_cart",
                "{goods_id: 'g-1', goods_name: 'Cup', goods_type: 'home', goods_num: 3, amount: 1250}");
    }

    @Test
    public void trackViewContentReportsTheContent() {
        init(PAGE_ARGS);
        assertReported(call(cb -> module.trackViewContent("c-2", "Intro", "video", cb)), "view_content",
                "{content_id: 'c-2', content_name: 'Intro', content_type: 'video'}");
    }

    @Test
    public void trackCompleteOrderReportsTheOrder() {
        init(PAGE_ARGS);
        // 99.9 becomes 9990 cents; the currency is passed on unchanged.
        assertReported(call(cb -> module.trackCompleteOrder("o-2", 99.9, "HKD", cb)), "complete_order",
                "{order_id: 'o-2', amount: 9990, currency: 'HKD'}");
    }

    @Test
    public void trackStartPayReportsThePayment() {
        init(PAGE_ARGS);
        // An integer amount of 5 is scaled the same way, to 500.
        assertReported(call(cb -> module.trackStartPay("o-3", 5, "alipay", cb)), "start_pay",
                "{order_id: 'o-3', amount: 500, pay_channel: 'alipay'}");
    }

    @Test
    public void trackSubmitFormReportsTheForm() {
        init(PAGE_ARGS);
        assertReported(call(cb -> module.trackSubmitForm("f-1", "Signup", cb)), "submit_form",
                "{form_id: 'f-1', form_name: 'Signup'}");
    }

    @Test
    public void trackReadArticleReportsTheReading() {
        init(PAGE_ARGS);
        // read_duration is passed on as given, 120, and is not scaled like the money amounts.
        assertReported(call(cb -> module.trackReadArticle("a-1", "News", 120, cb)), "read_article",
                "{article_id: 'a-1', article_name: 'News', read_duration: 120}");
    }

    @Test
    public void trackShareReportsTheShare() {
        init(PAGE_ARGS);
        assertReported(call(cb -> module.trackShare("wechat", "c-3", "video", cb)), "share",
                "{share_type: 'wechat', content_id: 'c-3', content_type: 'video'}");
    }

    @Test
    public void getAndroidIdAnswersTheDevicesId() {
        // Robolectric leaves ANDROID_ID unset, so the test writes one that getAndroidId can read
        // back; init is not needed for this call.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Map<String, Object> answer = call(module::getAndroidId);
        assertEquals(0, answer.get("code"));
        assertEquals("a1b2c3d4e5f60718", answer.get("androidId"));
    }

    @Test
    public void setCustomOaidReachesTheNextReport() {
        init(PAGE_ARGS);
        // The answer echoes the OAID and reports sdkInited true because init ran first.
        Map<String, Object> answer = call(cb -> module.setCustomOAID(OAID, cb));
        assertEquals(0, answer.get("code"));
        assertEquals(OAID, answer.get("oaid"));
        assertEquals(true, answer.get("sdkInited"));
        call(module::trackActive);
        assertEquals(OAID, lastReport().oaid);
        // With customAndroidID empty in PAGE_ARGS, reports carry no Android ID.
        assertNull(lastReport().androidId);
    }

    // The rules that the jobs rest on.

    @Test
    public void trackMethodsAnswerMinus10BeforeInit() {
        // Every track method, each called before any init.
        List<Consumer<UniJSCallback>> calls = List.of(
                cb -> module.trackEventV3("purchase", null, cb),
                cb -> module.trackRegister(true, cb),
                cb -> module.trackLogin("phone", true, cb),
                cb -> module.trackPurchase("c", "n", "t", 1, "b", "CNY", 1, true, cb),
                module::trackActive,
                cb -> module.trackAddToCart("g", "n", "t", 1, 1, cb),
                cb -> module.trackViewContent("c", "n", "t", cb),
                cb -> module.trackCompleteOrder("o", 1, "CNY", cb),
                cb -> module.trackStartPay("o", 1, "alipay", cb),
                cb -> module.trackSubmitForm("f", "n", cb),
                cb -> module.trackReadArticle("a", "n", 1, cb),
                cb -> module.trackShare("s", "c", "t", cb));
        for (Consumer<UniJSCallback> method : calls) {
            Map<String, Object> answer = call(method);
            assertEquals(-10, answer.get("code"));
            assertEquals("SDK not inited", answer.get("msg"));
        }
        // Refused calls reach the SDK not at all.
        assertTrue(BDConvert.REPORTS.isEmpty());
    }

    @Test
    public void emptyEventNameAndBadOaidsAreRefused() {
        init(PAGE_ARGS);
        // An empty or null event name and an empty OAID answer -11; the two malformed OAIDs below
        // answer -12.
        assertEquals(-11, call(cb -> module.trackEventV3("", null, cb)).get("code"));
        assertEquals(-11, call(cb -> module.trackEventV3(null, null, cb)).get("code"));
        assertEquals(-11, call(cb -> module.setCustomOAID("", cb)).get("code"));
        assertEquals(-12, call(cb -> module.setCustomOAID("123456789", cb)).get("code"));
        assertEquals(-12, call(cb -> module.setCustomOAID("00000000-0000-0000-0000-000000000000", cb)).get("code"));
        // The only report is this trackActive, and its null oaid shows that none of the refused
        // OAIDs was kept.
        call(module::trackActive);
        assertNull(lastReport().oaid);
        assertEquals(1, BDConvert.REPORTS.size());
    }

    @Test
    public void withoutAnActivityOnlyGetAndroidIdAnswers() {
        // An application Context is not an Activity, so init and sendLaunchEvent answer -1;
        // getAndroidId needs only a Context and answers 0, and trackActive answers -10 because
        // init never succeeded.
        BDConvertModule onApplication = moduleOn(activity.getApplicationContext());
        assertEquals(-1, call(cb -> onApplication.init(JSON.parseObject(PAGE_ARGS), cb)).get("code"));
        assertEquals(-1, call(onApplication::sendLaunchEvent).get("code"));
        assertEquals(0, call(onApplication::getAndroidId).get("code"));
        assertEquals(-10, call(onApplication::trackActive).get("code"));

        // With no mUniSDKInstance set, even getAndroidId has no Context and answers -1.
        BDConvertModule noInstance = new BDConvertModule();
        assertEquals(-1, call(noInstance::getAndroidId).get("code"));
        assertTrue(BDConvert.REPORTS.isEmpty());
    }

    @Test
    public void repeatInitAnswersAlreadyInitedAndKeepsTheFirstSettings() {
        init("{autoSendLaunchEvent: false, customAndroidID: 'first-id'}");
        // The second init answers 0 with "already inited", reports nothing, and leaves the first
        // customAndroidID in effect, as the report below shows.
        Map<String, Object> again = init("{customAndroidID: 'second-id'}");
        assertEquals(0, again.get("code"));
        assertEquals("already inited", again.get("msg"));
        assertTrue(BDConvert.REPORTS.isEmpty());
        call(module::trackActive);
        assertEquals("first-id", lastReport().androidId);
    }

    @Test
    public void missingKeysKeepTheDefaults() {
        // setCustomOAID works before init, answers sdkInited false, and keeps the OAID for the SDK
        // that a later init sets up.
        assertEquals(false, call(cb -> module.setCustomOAID(OAID, cb)).get("sdkInited"));
        // A null argument leaves every setting at its default: the launch is reported at once, it
        // carries the stored OAID, and no Android ID is set.
        assertEquals(0, call(cb -> module.init(null, cb)).get("code"));
        assertEquals(1, BDConvert.REPORTS.size());
        assertEquals("launch", lastReport().eventName);
        assertEquals(OAID, lastReport().oaid);
        assertNull(lastReport().androidId);
    }

    @Test
    public void nullValuedKeysTurnFlagsOffAndCustomAndroidIdIsPassedOn() {
        call(cb -> module.setCustomOAID(OAID, cb));
        // A key present with a null value counts as false, unlike a missing key: no launch is sent
        // and the stored OAID is left off, while a non-empty customAndroidID becomes each report's
        // Android ID.
        init("{autoSendLaunchEvent: null, enableOAID: null, customAndroidID: 'my-android-id'}");
        assertTrue(BDConvert.REPORTS.isEmpty());
        call(module::trackActive);
        assertNull(lastReport().oaid);
        assertEquals("my-android-id", lastReport().androidId);
    }

    @Test
    public void nullArgumentsBecomeEmptyAndNullCurrencyIsCny() {
        init(PAGE_ARGS);
        // Null properties are reported as an empty object, null strings as '', a null currency as
        // 'CNY', and an amount of 1 as 100 cents.
        assertReported(call(cb -> module.trackEventV3("custom", null, cb)), "custom", "{}");
        assertReported(call(cb -> module.trackLogin(null, true, cb)), "login", "{method: '', isSuccess: true}");
        assertReported(call(cb -> module.trackPurchase(null, null, null, 1, null, null, 1, false, cb)), "purchase",
                "{contentId: '', contentName: '', contentType: '', goodsCount: 1, brand: '', currency: 'CNY',"
                        + " isSuccess: false, amountCents: 100}");
        assertReported(call(cb -> module.trackCompleteOrder(null, 1, null, cb)), "complete_order",
                "{order_id: '', amount: 100, currency: 'CNY'}");
    }

    @Test
    public void yuanAreRoundedHalfUpToCents() {
        init(PAGE_ARGS);
        // 0.015 yuan is 1.5 cents, and the test expects 2, so the half is rounded up rather than
        // truncated to 1.
        assertReported(call(cb -> module.trackStartPay("o-4", 0.015, "wechat", cb)), "start_pay",
                "{order_id: 'o-4', amount: 2, pay_channel: 'wechat'}");
    }
}
