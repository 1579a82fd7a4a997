/*
 * Notifies when an UploadImageView gains or loses an image for a BrokerOption.
 */
package com.torvotra.ui.common;

import com.torvotra.ui.broker.BrokerOption;

public interface UploadImageListener{

	void onImageAdded(UploadImageView uploadImageView, BrokerOption option);

	void onImageRemoved(UploadImageView uploadImageView,  BrokerOption option);

}
