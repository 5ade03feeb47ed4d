package com.example.bdconvert;

public final class R {
    private R() {
    }
}
