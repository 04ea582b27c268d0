package com.galvetor.work;

/**
 * One row of the order_list that ApiClient.submitOrder sends as JSON.
 */
public class OrderWork {
    public String freight_price;
    public String goods_id;
    public String order_id;
    public String num;
    public String price;
}
