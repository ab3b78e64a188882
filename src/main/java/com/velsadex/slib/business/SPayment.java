package com.velsadex.slib.business;

/**
 * One order: the shop item bought.
 */
public class SPayment {
    public ShopItem shopItem;
    public static class ShopItem { public String sku; }
}
