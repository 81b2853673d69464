package com.valvinor.playerplusima;

public final class R {
    private R() {
    }
}
