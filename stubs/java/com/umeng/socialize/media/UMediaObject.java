// Stand-in for Umeng social share (common type of share images and share contents).
package com.umeng.socialize.media;

public interface UMediaObject {
}
