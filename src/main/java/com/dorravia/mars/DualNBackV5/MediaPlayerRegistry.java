/*
 * Keeps one static, publicly mutable list of MediaPlayer objects shared across the process.
 */
package com.dorravia.mars.DualNBackV5;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

class MediaPlayerRegistry {

    public static List<MediaPlayer> mList = new ArrayList<MediaPlayer>();
}
