package com.galvetor.download;

import android.content.Intent;

import com.galvetor.ui.PhotoAlbumActivity;
import com.galvetor.json.AlbumStyleJson;
import com.galvetor.work.WorkType;

class OpenAlbumTask
implements Runnable
{
    final SwipeItemView owner;

    OpenAlbumTask(SwipeItemView paramSwipeItemView)
    {
        this.owner = paramSwipeItemView;
    }

    @Override
    public void run()
    {
        this.owner.showCompleted();
        new WorkType();
        Intent localIntent = new Intent(this.owner.getContext(), PhotoAlbumActivity.class);
        // Take the page and background pictures from the style that matches the goods
        for (AlbumStyleJson.AlbumInfo localAlbumInfo : this.owner.albumStyle.data)
        {
            // Only the first style whose id equals img_type is used. If none matches, the two URLs
            // keep their previous values.
            if (this.owner.goods.img_type.equals(localAlbumInfo.id))
            {
                this.owner.work.homePageUrl = localAlbumInfo.getUrl();
                this.owner.work.backgroundPicUrl = localAlbumInfo.getBackGroundUrl();
                break;
            }
        }
        // The work goes in as an Intent extra, so its type must be Serializable or Parcelable.
        localIntent.putExtra("work", this.owner.work);
        this.owner.getContext().startActivity(localIntent);
    }
}
