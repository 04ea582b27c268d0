package com.galvetor.download;

import com.galvetor.collage.CollageRenderer;
import com.galvetor.collage.PictureDownloader;
import com.galvetor.util.FileHelper;

/**
 * Reports picture download progress for the owner's goods. When the last picture arrives it fills
 * in the work and starts composing it.
 */
class ImageDownloadListener implements PictureDownloader.DownloadCallback
{
    final SwipeItemView owner;

    ImageDownloadListener(SwipeItemView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onFailure()
    {
        // A failed download only ends the loading state, and nothing is composed.
        this.owner.dismissLoading();
    }

    @Override
    public void onProgress(int downloadCount)
    {
        SwipeItemView.showLoadingMessage(this.owner, "正在加载图片:" + downloadCount + "/" + this.owner.goods.imgList.length);
        // Once every picture is downloaded, fill in the work and start composing it
        if (downloadCount == this.owner.goods.getPicUrls().length)
        {
            this.owner.work.productname = this.owner.goods.img_type;
            this.owner.work.workname = this.owner.goods.name;
            this.owner.work.price = this.owner.goods.goods_price;
            this.owner.work.goods_id = this.owner.goods.id;
            this.owner.work.filepaths = new String[this.owner.goods.imgList.length];
            // File i is stored under the goods id with the name i, so three pictures give names 0,
            // 1 and 2.
            int i = 0;
            while (i < this.owner.work.filepaths.length)
            {
                this.owner.work.filepaths[i] = FileHelper.getYyFilePath(this.owner.goods.id, "" + i);
                i += 1;
            }
            new CollageRenderer().composeFixed(this.owner.work, this.owner.renderCallback);
        }
    }
}
