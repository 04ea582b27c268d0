/*
 * Runnable that hides the loading dialog and copies the page and background picture URLs into the
 * owner's work. The URLs come from the first album style whose id equals the goods' img_type. It
 * then starts PhotoAlbumActivity with the work as the "work" extra.
 */
package com.galvetor.download;

import android.content.Intent;

import com.galvetor.ui.PhotoAlbumActivity;
import com.galvetor.json.AlbumStyleJson;

class OpenAlbumTask
implements Runnable
{
    final SwipeItemView owner;

    OpenAlbumTask(SwipeItemView owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        this.owner.dismissLoading();
        Intent intent = new Intent(this.owner.getContext(), PhotoAlbumActivity.class);
        // Take the page and background pictures from the style that matches the goods
        for (AlbumStyleJson.AlbumInfo albumInfo : this.owner.albumStyle.data)
        {
            // If no style matches, homePageUrl and backgroundPicUrl keep whatever values the work
            // already had.
            if (this.owner.goods.img_type.equals(albumInfo.id))
            {
                this.owner.work.homePageUrl = albumInfo.getUrl();
                this.owner.work.backgroundPicUrl = albumInfo.getBackGroundUrl();
                break;
            }
        }
        intent.putExtra("work", this.owner.work);
        this.owner.getContext().startActivity(intent);
    }
}
