package com.obberel.service.code;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.obberel.service.R;
import com.obberel.service.base.BaseActivity;
import com.obberel.service.libs.common.ToastUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 扫一扫：从相机预览帧中识别条码/二维码，识别到的第一个结果以 resultCode 1、extra "result" 返回
 */
@EActivity(R.layout.activity_capture)
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	@ViewById(R.id.preview_view)
	SurfaceView previewView;
	private Camera camera;
	private boolean hasSurface;
	private final MultiFormatReader reader = new MultiFormatReader();

	@AfterViews
	void initView() {
		setBackListener(imgBack);
		setTitle("扫一扫");
		previewView.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first start the camera opens in surfaceCreated; after a pause the surface may
		// still be there.
		if (hasSurface) {
			openCamera(previewView.getHolder());
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	private void openCamera(SurfaceHolder holder) {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			// Camera.open throws (or returns null) when there is no camera or no permission.
			closeCamera();
			ToastUtil.show(context, "请前往设置获取权限");
			finish();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (camera == null) {
			return;
		}
		Camera.Size size = cam.getParameters().getPreviewSize();
		String text = decode(data, size.width, size.height);
		if (text == null) {
			// The preview shows the landscape frame in portrait, so a bar code held across the
			// screen lies across the frame: try the frame turned a quarter too.
			text = decode(rotate(data, size.width, size.height), size.height, size.width);
		}
		if (text == null) {
			// Nothing found in this frame: ask for the next one.
			cam.setOneShotPreviewCallback(this);
			return;
		}
		closeCamera();
		Intent intent = new Intent();
		intent.putExtra("result", text);
		setResult(1, intent);
		finish();
	}

	/**
	 * Decodes the luminance (Y) plane of an NV21 frame; null when nothing is found.
	 */
	private String decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
				width, height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	/**
	 * Turns the Y plane a quarter clockwise.
	 */
	private byte[] rotate(byte[] data, int width, int height) {
		byte[] rotated = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rotated[x * height + height - 1 - y] = data[y * width + x];
			}
		}
		return rotated;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		openCamera(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
