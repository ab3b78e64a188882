package com.velsadex.slib.business;
// SKELETON: compile-only placeholder, to be written for real.
public class SPayment {
    public ShopItem shopItem;
    public static class ShopItem { public String sku; }
}
