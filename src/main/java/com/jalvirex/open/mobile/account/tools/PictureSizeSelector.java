/*
 * Lazily created singleton that picks a camera picture size from a supported-size list, sorting
 * that list in place by ascending width.
 */
package com.jalvirex.open.mobile.account.tools;

import android.hardware.Camera;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PictureSizeSelector {

	private static PictureSizeSelector instance = null;

	public static PictureSizeSelector getInstance(){
		if(instance==null){
			instance = new PictureSizeSelector();
			return instance;
		}else {
			return instance;
		}
	}

	private PictureSizeSelector(){

	}

	private SizeComparator sizeComparator = new SizeComparator();

	/**
	 * 选取大于所给的宽高且比例约为4:3的最小的size，没有则取最大的size
	 * @param list
	 * @param w
	 * @param h
	 */
	public Camera.Size chooseSize (List<Camera.Size> list,int w,int h){
		// Because sorting uses width alone, the first match is the narrowest size larger than w
		// and h and within 0.2 of 1.33. With no match the loop ends with i equal to the list size,
		// so the widest size is returned. An empty list makes list.get(-1) throw.
		Collections.sort(list, sizeComparator);
		int i = 0;
		for (Camera.Size size : list) {
			i++;
			if(size.width > w && size.height > h){
				if(matchesAspectRatio(size,1.33f)){
					Log.i("PictureSize","最终设置图片尺寸:w = " + size.width + "h = " + size.height);
					break;
				}

			}
		}
		i--;
		return list.get(i);
	}
	/**
	 * 获取图片匹配
	 * @param previewSize
	 * @param ratio
	 */
	public boolean matchesAspectRatio(Camera.Size previewSize, float ratio) {
		// E.g. 1280x960 gives 1.333 and matches; 1920x1080 gives 1.778, 0.44 off, and fails.
		float aspectRatio = (float) previewSize.width / previewSize.height;
		float ratioDiff = Math.abs(aspectRatio - ratio);
		if (ratioDiff <= 0.2) {
			return true;
		}
		return false;
	}

	public class SizeComparator implements Comparator{

		@Override
		public int compare(Object lhs, Object rhs) {
			Camera.Size size1 = (Camera.Size)lhs;
			Camera.Size size2 = (Camera.Size)rhs;
			return compareWidth(size1,size2);
		}


		public  int  compareWidth(Camera.Size size1, Camera.Size size2) {
			if(size1.width == size2.width){
				return 0 ;
			}else if (size1.width > size2.width){
				return 1;
			}else {
				return -1;
			}

		}


	}
}
