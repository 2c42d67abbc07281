/*
 * Plays the video whose address arrives in the "VideoUrl" extra, with standard playback controls,
 * and starts playing as soon as the screen is created.
 */
package im.lepu.lepucirclelib.view;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import im.lepu.lepucirclelib.R;

/**
 * 播放"VideoUrl"指向的视频
 */
public class VideoActivity extends BaseActivity {
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        // The extra may be a remote address or a plain local file path. CirclePublishTest passes a
        // file path here.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("VideoUrl")));
        videoView.start();
    }
}
