/*
 * Gives lazy access to an order list whose entries wrap raw org.json objects: OrderJson leads to
 * User, Address and a Detail array, each Detail leads to Goods and an ImgList array, and Goods
 * leads to ImgType. Each getter reads its key from the wrapped object on first use, stores it in a
 * private field and returns that field afterwards. Every failure, including a missing key or a
 * null object, is caught, and the getter returns whatever the field holds, usually null.
 */
package com.galvetor.json;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListJson extends HTTPBasicJson
{
    public OrderJson[] list;

    /**
     * Fills list with length OrderJson entries whose object fields are still null; callers must
     * set each object afterwards, or every getter returns null or 0. A negative length throws
     * NegativeArraySizeException.
     */
    public void iniJson(int length)
    {
        list = new OrderJson[length];
        for (int i = 0; i < length; i++)
        {
            // OrderJson is an inner class, so each entry is bound to this OrderListJson instance.
            list[i] = new OrderJson();
        }
    }

    /**
     * Wraps the address object of one order, created by OrderJson.getAddress.
     */
    public class Address
    {
        /**
         * Source for every getter below; if it is still null, each getter returns null.
         */
        public JSONObject object;

        private String name;// 收货人
        private String phone;// 电话
        private String area_name;// 收货地址
        private String area_id;
        private String address;// 收货详细地址

        public String getname()
        {
            try
            {
                // Both null and an empty string count as not yet read, so a key whose value is
                // empty is fetched again on every call.
                if (TextUtils.isEmpty(name))
                {
                    // getString throws JSONException for a missing key; the catch below swallows
                    // it and the field stays null.
                    name = object.getString("name");
                }
                return name;
            } catch (Exception e)
            {
            }
            // Reached only after a caught exception; returns the cached value, null if the key was
            // never read.
            return name;
        }

        /**
         * Same lazy pattern as getname, reading the phone key.
         */
        public String getPhone()
        {
            try
            {
                if (TextUtils.isEmpty(phone))
                {
                    phone = object.getString("phone");
                }
                return phone;
            } catch (Exception e)
            {
            }
            return phone;
        }

        public String getarea_id()
        {
            try
            {
                if (TextUtils.isEmpty(area_id))
                {
                    area_id = object.getString("area_id");
                }
                return area_id;
            } catch (Exception e)
            {
            }
            return area_id;
        }

        public String getaddress()
        {
            try
            {
                if (TextUtils.isEmpty(address))
                {
                    address = object.getString("address");
                }
                return address;
            } catch (Exception e)
            {
            }
            return address;
        }

        public String getarea_name()
        {
            try
            {
                if (TextUtils.isEmpty(area_name))
                {
                    area_name = object.getString("area_name");
                }
                return area_name;
            } catch (Exception e)
            {
            }
            return area_name;
        }

    }

    /**
     * Wraps one element of an order's detail array, holding its price, count, freight and nested
     * goods and images.
     */
    public class Detail
    {
        /**
         * Set by OrderJson.getdetails from the matching element of the detail array.
         */
        public JSONObject object;
        private String orderid;
        private Goods Goods;
        private String price;// 订单中商品价格
        private String num;// 订单中商品数量
        private String freight_price;// 商品运费
        private ImgList[] ImgList;

        public String getorderid()
        {
            try
            {
                if (TextUtils.isEmpty(orderid))
                {
                    orderid = object.getString("orderid");
                }
                return orderid;
            } catch (Exception e)
            {
            }
            return orderid;
        }

        /**
         * Caches freight_price on first successful read; a missing key leaves it null and is
         * retried next call.
         */
        public String getfreight_price()
        {
            try
            {
                if (TextUtils.isEmpty(freight_price))
                {
                    freight_price = object.getString("freight_price");
                }
                return freight_price;
            } catch (Exception e)
            {
            }
            return freight_price;
        }

        /**
         * Returns num as a string; no conversion to a number happens here.
         */
        public String getnum()
        {
            try
            {
                if (TextUtils.isEmpty(num))
                {
                    num = object.getString("num");
                }
                return num;
            } catch (Exception e)
            {
            }
            return num;
        }

        /**
         * Caches this entry's price string, separate from the order total in OrderJson.getPrice.
         */
        public String getprice()
        {
            try
            {
                if (TextUtils.isEmpty(price))
                {
                    price = object.getString("price");
                }
                return price;
            } catch (Exception e)
            {
            }
            return price;
        }

        /**
         * Builds the wrapper array once from the ImgList key, one ImgList per element, so later
         * calls return the same wrappers.
         */
        public ImgList[] getImgList()
        {
            try
            {
                // Null is the not-built marker; an empty array, once built, is returned as is.
                if (ImgList == null)
                {
                    JSONArray array = object.getJSONArray("ImgList");
                    // The array is stored before the loop, so if getJSONObject fails at element i,
                    // entries from i on stay null and that partly filled array is returned from
                    // then on.
                    ImgList = new ImgList[array.length()];
                    for (int i = 0; i < ImgList.length; i++)
                    {
                        ImgList[i] = new ImgList();
                        // Each wrapper reads its own fields lazily from this element.
                        ImgList[i].object = array.getJSONObject(i);
                    }
                }
                return ImgList;
            } catch (Exception e)
            {
            }
            return ImgList;
        }

        /**
         * Creates the Goods wrapper once and links it to the Goods sub-object.
         */
        public Goods getGoods()
        {
            try
            {
                if (Goods == null)
                {
                    // The wrapper is stored before the lookup, so a missing Goods key still leaves
                    // a cached wrapper with a null object, whose getters then return null.
                    Goods = new Goods();
                    JSONObject obj = object.getJSONObject("Goods");
                    Goods.object = obj;

                }
                return Goods;
            } catch (Exception e)
            {
            }
            return Goods;
        }
    }

    /**
     * Wraps the goods sub-object of a detail entry.
     */
    public class Goods
    {
        public JSONObject object;
        private String name;// 商品名称
        private String img_type;// 商品类别
        private ImgType ImgType;

        public String getname()
        {
            try
            {
                if (TextUtils.isEmpty(name))
                {
                    name = object.getString("name");
                }
                return name;
            } catch (Exception e)
            {
            }
            return name;
        }

        public String getimg_type()
        {
            try
            {
                if (TextUtils.isEmpty(img_type))
                {
                    img_type = object.getString("img_type");
                }
                return img_type;
            } catch (Exception e)
            {
            }
            return img_type;
        }

        /**
         * Creates the ImgType wrapper once; as in Detail.getGoods, it is cached even when the
         * ImgType key is missing.
         */
        public ImgType getImgType()
        {
            try
            {
                if (ImgType == null)
                {
                    ImgType = new ImgType();
                    JSONObject img = object.getJSONObject("ImgType");
                    ImgType.object = img;
                }
                return ImgType;
            } catch (Exception e)
            {
            }
            return ImgType;
        }
    }

    /**
     * Wraps one element of a detail's ImgList array; its five getters each read and cache the
     * string key of the same name.
     */
    public class ImgList
    {
        public JSONObject object;
        private String id;
        private String sort;
        private String time;
        private String goods_id;
        private String path;

        public String getid()
        {
            try
            {
                if (TextUtils.isEmpty(id))
                {
                    id = object.getString("id");
                }
                return id;
            } catch (Exception e)
            {
            }
            return id;
        }

        /**
         * path is returned as stored; no server address is prefixed here.
         */
        public String getpath()
        {
            try
            {
                if (TextUtils.isEmpty(path))
                {
                    path = object.getString("path");
                }
                return path;
            } catch (Exception e)
            {
            }
            return path;
        }

        public String getsort()
        {
            try
            {
                if (TextUtils.isEmpty(sort))
                {
                    sort = object.getString("sort");
                }
                return sort;
            } catch (Exception e)
            {
            }
            return sort;
        }

        public String getgoods_id()
        {
            try
            {
                if (TextUtils.isEmpty(goods_id))
                {
                    goods_id = object.getString("goods_id");
                }
                return goods_id;
            } catch (Exception e)
            {
            }
            return goods_id;
        }

        public String gettime()
        {
            try
            {
                if (TextUtils.isEmpty(time))
                {
                    time = object.getString("time");
                }
                return time;
            } catch (Exception e)
            {
            }
            return time;
        }
    }

    /**
     * Wraps the ImgType sub-object of a goods record, giving its name and goods_price.
     */
    public class ImgType
    {
        public JSONObject object;

        private String name;
        private String goods_price;

        public String getname()
        {
            try
            {
                if (TextUtils.isEmpty(name))
                {
                    name = object.getString("name");
                }
                return name;
            } catch (Exception e)
            {
            }
            return name;
        }

        /**
         * Returns the price as a string from this nested object.
         */
        public String getgoods_price()
        {
            try
            {
                if (TextUtils.isEmpty(goods_price))
                {
                    goods_price = object.getString("goods_price");
                }
                return goods_price;
            } catch (Exception e)
            {
            }
            return goods_price;
        }
    }

    /**
     * Wraps the User sub-object of an order and exposes only its phone.
     */
    public class User
    {
        public JSONObject object;

        private String phone;// 电话

        public String getPhone()
        {
            try
            {
                if (TextUtils.isEmpty(phone))
                {
                    phone = object.getString("phone");
                }
                return phone;
            } catch (Exception e)
            {
            }
            return phone;
        }

    }

    /**
     * Wraps one order object. Scalar getters cache strings, while getUser, getAddress and
     * getdetails build nested wrappers once and return the same instances afterwards.
     */
    public class OrderJson
    {
        /**
         * Set by the code that fills list, for example after iniJson; every getter of this order
         * reads from it.
         */
        public JSONObject object;
        private String id;// 订单id
        private String order_sn;// 订单号
        private String user_id;// 用户id
        private String pay_id;// 支付id
        private String address_id;// 收货id
        private String price;// 商品的订单总价
        private String status;// 订单状态
        private String is_send;// 发货状态
        private String postnum;// 物流单号
        private String time;// 下单时间
        // 以下包含关联信息
        private int Goods_num;// 订单中商品的数量
        private User User;
        private Detail[] detail;
        private Address Address;


        /**
         * Caches id on first successful read; a missing key or null object gives null.
         */
        public String getId()
        {
            try
            {
                if (TextUtils.isEmpty(id))
                {
                    id = object.getString("id");
                }
                return id;
            } catch (Exception e)
            {
            }
            return id;
        }

        public String getOrderSn()
        {
            try
            {
                if (TextUtils.isEmpty(order_sn))
                {
                    order_sn = object.getString("order_sn");
                }
                return order_sn;
            } catch (Exception e)
            {
            }
            return order_sn;
        }

        public String getUser_id()
        {
            try
            {
                if (TextUtils.isEmpty(user_id))
                {
                    user_id = object.getString("user_id");
                }
                return user_id;
            } catch (Exception e)
            {
            }
            return user_id;
        }

        public String getPay_id()
        {
            try
            {
                if (TextUtils.isEmpty(pay_id))
                {
                    pay_id = object.getString("pay_id");
                }
                return pay_id;
            } catch (Exception e)
            {
            }
            return pay_id;
        }

        public String getAddress_id()
        {
            try
            {
                if (TextUtils.isEmpty(address_id))
                {
                    address_id = object.getString("address_id");
                }
                return address_id;
            } catch (Exception e)
            {
            }
            return address_id;
        }

        /**
         * Caches the order total string from the price key.
         */
        public String getPrice()
        {
            try
            {
                if (TextUtils.isEmpty(price))
                {
                    price = object.getString("price");
                }
                return price;
            } catch (Exception e)
            {
            }
            return price;
        }

        /**
         * Returns status as the raw string from the object; no code mapping happens here.
         */
        public String getStatus()
        {
            try
            {
                if (TextUtils.isEmpty(status))
                {
                    status = object.getString("status");
                }
                return status;
            } catch (Exception e)
            {
            }
            return status;
        }

        public String getIs_Send()
        {
            try
            {
                if (TextUtils.isEmpty(is_send))
                {
                    is_send = object.getString("is_send");
                }
                return is_send;
            } catch (Exception e)
            {
            }
            return is_send;
        }

        /**
         * Caches postnum; a missing key leaves null and is retried on the next call.
         */
        public String getPostNum()
        {
            try
            {
                if (TextUtils.isEmpty(postnum))
                {
                    postnum = object.getString("postnum");
                }
                return postnum;
            } catch (Exception e)
            {
            }
            return postnum;
        }

        public String getTime()
        {
            try
            {
                if (TextUtils.isEmpty(time))
                {
                    time = object.getString("time");
                }
                return time;
            } catch (Exception e)
            {
            }
            return time;
        }

        /**
         * Reads Goods_num with getInt; a failed read is caught and leaves 0.
         */
        public int getGoods_num()
        {
            try
            {
                // Because 0 marks the unread state, an order whose Goods_num really is 0 is read
                // from the object again on every call.
                if (Goods_num == 0)
                {
                    Goods_num = object.getInt("Goods_num");
                }
                return Goods_num;
            } catch (Exception e)
            {
            }
            return Goods_num;
        }

        /**
         * Creates the User wrapper once; if the User key is missing, the wrapper is still cached
         * with a null object.
         */
        public User getUser()
        {
            try
            {
                if (User == null)
                {
                    User = new User();
                    User.object = object.getJSONObject("User");
                }
                return User;
            } catch (Exception e)
            {
            }
            return User;
        }

        /**
         * Builds Detail wrappers once, each bound to one element; if the detail key is missing the
         * field stays null and the lookup is retried next call.
         */
        public Detail[] getdetails()
        {
            try
            {
                if (detail == null)
                {
                    JSONArray array = object.getJSONArray("detail");
                    detail = new Detail[array.length()];
                    for (int i = 0; i < detail.length; i++)
                    {
                        detail[i] = new Detail();
                        // As in getImgList, a failure at element i leaves the remaining entries
                        // null in the cached array.
                        detail[i].object = array.getJSONObject(i);
                    }
                }
                return detail;
            } catch (Exception e)
            {
            }
            return detail;
        }

        /**
         * Creates the Address wrapper once; like getUser, it is cached even when the Address key
         * is missing, and its getters then return null.
         */
        public Address getAddress()
        {
            try
            {
                if (Address == null)
                {
                    Address = new Address();
                    Address.object = object.getJSONObject("Address");

                }
                return Address;
            } catch (Exception e)
            {
            }
            return Address;
        }

    }

}
