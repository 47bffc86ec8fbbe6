/*
 * Picture-source chooser whose four TextViews from dialog_tupian map one-to-one to
 * PictureSourceListener callbacks: tupianku_TV to onGallery, xiangce_TV to onAlbum, paizhao_TV to
 * onTakePhoto and cancel_TV to cancel.
 */
package com.PelmeTec.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.pelmetec.R;

public class DialogTupianView extends FrameLayout implements View.OnClickListener {
	private Context context;

	public DialogTupianView(Context context) {
		super(context);

		this.context = context;
		init(context);
	}

	private void init(Context context) {

		inflate(context, R.layout.dialog_tupian, this);

		setupViews();

		bindListeners();
	}

	private void setupViews() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tupianku_TV :
				// Each case checks the listener first, so presses made before setClickListener are
				// ignored.
				if(null != listener)listener.onGallery();
				break;
			case R.id.xiangce_TV :
				if(null != listener)listener.onAlbum();
				break;
			case R.id.paizhao_TV :
				if(null != listener)listener.onTakePhoto();
				break;
			case R.id.cancel_TV :
				if(null != listener)listener.cancel();
				break;
			default :
				break;
		}
	}

	private PictureSourceListener listener;

	public void setClickListener(PictureSourceListener listener) {
		this.listener = listener;
	}

	private void bindListeners() {
		// All four ids must exist in dialog_tupian; otherwise findViewById returns null and this
		// call throws.
		findViewById(R.id.tupianku_TV).setOnClickListener(this);
		findViewById(R.id.xiangce_TV).setOnClickListener(this);
		findViewById(R.id.paizhao_TV).setOnClickListener(this);
		findViewById(R.id.cancel_TV).setOnClickListener(this);
	}



	public interface PictureSourceListener {
		void onTakePhoto();
		void onAlbum();
		void onGallery();
		void cancel();
	}
}
