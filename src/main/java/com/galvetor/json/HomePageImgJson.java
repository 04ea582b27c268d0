/*
 * Holds a response whose data has two relative image paths, returned as full addresses built from
 * the url string resource with "/index.php" removed.
 */
package com.galvetor.json;

import com.cq.jfr.yy.R;
import com.galvetor.ui.MyApplication;

public class HomePageImgJson
{
    public String status;
    public String msg;
    public Data data;

    public class Data
    {
        private String outimg;
        private String inimg;

        public String getOutImg()
        {
            String url = MyApplication.getInstance().getString(R.string.url);
            url = url.replace("/index.php", "");
            // A null outimg is appended as the text "null".
            return url + outimg;
        }

        public String getInImg()
        {
            String url = MyApplication.getInstance().getString(R.string.url);
            url = url.replace("/index.php", "");
            return url + inimg;
        }

    }

    public boolean isSucess()
    {
        return status.equals("200");
    }
}
