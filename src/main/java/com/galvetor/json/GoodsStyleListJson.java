/*
 * Holds a list of goods style entries on top of HTTPBasicJson. Each entry's getPicUrl makes a full
 * image address from the url string resource with "index.php" removed, followed by path.
 */
package com.galvetor.json;

import android.content.Context;

import com.cq.jfr.yy.R;

public class GoodsStyleListJson extends HTTPBasicJson
{
    public GoodStyleJson[] list;

    public class GoodStyleJson
    {
        public String id;// 商品类别id
        public String pid;
        public String name;// 商品类别名称
        public String goods_price;// 商品单价
        public String path;// 商品样式图片路径，显示时需与服务器地址拼接
        public String url;
        public String time;

        
        public String getPicUrl(Context context)
        {
            String url = context.getString(R.string.url);
            url = url.replace("index.php", "");
            url = url + path;
            return url;
        }
    }

}
