/*
 * Three public counters for like, subscribe and view coins, each starting at zero.
 */
package com.app.mblazan.organicbooster.model;

public class Coins {
    public long likeCoin = 0;
    public long subCoin = 0;
    public long viewCoin = 0;
}
