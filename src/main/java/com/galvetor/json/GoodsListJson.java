/*
 * Holds a goods list response on top of HTTPBasicJson. Each goods item carries an array of image
 * records, and getPicUrls maps them one by one to full addresses built from the imgurl string
 * resource plus each record's path.
 */
package com.galvetor.json;

import android.content.Context;

import com.cq.jfr.yy.R;
import com.galvetor.ui.MyApplication;

public class GoodsListJson extends HTTPBasicJson
{
    public GoodItem[] list;

    public class Images
    {
        public String id;// 照片编号
        public String path;// 图片路径
        public String sort;

        public String getPicUrl(Context context)
        {
            String url = context.getString(R.string.imgurl);
            // Only "index.php" is removed, so the slash before it stays and path can be relative
            // without a leading separator.
            url = url.replace("index.php", "");
            url = url + path;
            return url;
        }
    }

    public class GoodItem
    {
        public String name;
        public String id; // 商品编号
        public String user_id; // 制作用户
        public String img_type; // 商品类别
        public String goods_price; // 商品价格
        public String time;// 商品添加时间
        public String set_time; // 商品更新时间
        public int reqPics;
        public Images[] imgList;// 照片列表
        public boolean check;
        public String end_time;// 商品最后使用时间

        public String[] getPicUrls()
        {
            // A null or empty image list yields an empty array, never null.
            if (imgList == null || imgList.length == 0)
            {
                return new String[0];
            }
            String[] str = new String[imgList.length];
            for (int i = 0; i < str.length; i++)
            {
                Images images = imgList[i];
                str[i] = images.getPicUrl(MyApplication.getInstance().getApplicationContext());
            }
            return str;
        }

    }

}
