package com.quarelio.yitubus.bean;

/**
 * The fleet's offer on an order; the list reads its id, price and status flat from OrderInfoExt.
 */
public class OrderOfferDO extends BaseDO {
}
