/*
 * Extends an order with city names and offer details: price, id, status code with its display
 * text, driver-assignment status, and an optional OrderOfferDO.
 */
package com.quarelio.yitubus.bean;

public class OrderInfoExt extends OrderInfoDO {
	   private String from_city_name;
	   private String to_city_name;
       /**
        * The price is kept as text, so any arithmetic needs parsing first.
        */
       private String offer_price;
       /**
        * A primitive int, so it reads 0 when unset. Its name matches the offer_id parameter of the
        * cancel, finish and service-car paths in ApiConstance.
        */
       private int offer_id;
       private String offer_status_msg;
       private int offer_status;
       private int do_enginer_status;// 1 已指定  2未指定

    public String getFrom_city_name() {
        return from_city_name;
    }

    public void setFrom_city_name(String from_city_name) {
        this.from_city_name = from_city_name;
    }

    public int getDo_enginer_status() {
        return do_enginer_status;
    }

    public void setDo_enginer_status(int do_enginer_status) {
        this.do_enginer_status = do_enginer_status;
    }

    public String getTo_city_name() {
        return to_city_name;
    }

    public void setTo_city_name(String to_city_name) {
        this.to_city_name = to_city_name;
    }

    public int getOffer_status() {
        return offer_status;
    }

    public void setOffer_status(int offer_status) {
        this.offer_status = offer_status;
    }

    public String getOffer_status_msg() {
        return offer_status_msg;
    }

    public void setOffer_status_msg(String offer_status_msg) {
        this.offer_status_msg = offer_status_msg;
    }

    public int getOffer_id() {
        return offer_id;
    }

    public void setOffer_id(int offer_id) {
        this.offer_id = offer_id;
    }

    public String getOffer_price() {
        return offer_price;
    }

    public void setOffer_price(String offer_price) {
        this.offer_price = offer_price;
    }

    public OrderOfferDO getOffer() {
        return offer;
    }

    public void setOffer(OrderOfferDO offer) {
        this.offer = offer;
    }

    /**
     * Declared last but an ordinary field; getOffer returns null until setOffer runs.
     */
    private OrderOfferDO offer;
}
