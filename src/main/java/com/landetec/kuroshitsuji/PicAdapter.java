package com.landetec.kuroshitsuji;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.IOException;

/**
 * 自定义Gallery显示的图片适配器
 * Feeds a Gallery that seems endless; every position wraps onto the PICNAME list.
 */
public class PicAdapter extends BaseAdapter 
{
	private LayoutInflater mInflater = null;
	private Context mContext = null;

	/**
	 * 构造新建构造方法
	 * */
	public PicAdapter(Context context) 
	{
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() 
	{
		// Integer.MAX_VALUE lets the Gallery scroll almost without end. Positions wrap with the
		// modulo in getItem and getView.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) 
	{
		// Throws IndexOutOfBoundsException, or returns null, if the thumbnail for this index has
		// not been decoded and cached yet.
		return Pics.getInstance().getGalleryItems().get( position % Pics.PICNAME.length );
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		int index = position % Pics.PICNAME.length;
	      
	    Bitmap myBitmap = null;
	    // Each thumbnail is cached at its picture's index, in whatever order pictures are shown.
	    try {
	    	myBitmap = Pics.getInstance().loadGalleryItem(mContext, index);
	    } catch (IOException e) {
	    	// The view shows no image on failure.
	    	e.printStackTrace();
	    }
	    
	    ImageView v =  new ImageView(mContext);
	    v.setImageBitmap(myBitmap);

	    v.setScaleType( ImageView.ScaleType.CENTER_INSIDE );
	    v.setLayoutParams( new Gallery.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT ,
	    		   											ViewGroup.LayoutParams.WRAP_CONTENT ) );
	    
		return v;
	}
}
