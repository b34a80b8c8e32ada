/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.mobile.game.shop;

public class ShopStub {}
