/** Stand-in for the Banner library's tap listener: reports the position of the tapped image. */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
