/*
 * Shows a modal busy indicator over the activity's layout: a full-screen view that swallows
 * clicks, plus two centred images, the upper one spinning endlessly. Each public call is handed to
 * the UI thread by runSyncOnUI, which blocks the caller until that work has run. Init must come
 * first; it builds the FrameAnimation once and adds its hidden views to the activity layout. Start
 * then shows them and can schedule an automatic hide after a delay in milliseconds, while hide
 * cancels that pending hide and hides the views.
 */
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanvato.packages.helpers.AndroidHelperActivity;

import java.io.IOException;
import java.io.InputStream;

class s3eAniFader 
{
	private static final String TAG = "s3eAniFader";
    FrameAnimation _ani;
    /**
     * Posted to the activity handler by start with a delay; it hides the indicator and prints any
     * exception instead of letting it reach the handler's looper.
     */
    private final Runnable autoHideAnimation = new Runnable(){
    	public void run(){
    		try {
    			s3eHideFramesFader_impl();
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    };
    
    /**
     * True from start until a hide, and reported by s3eIsFrameFaderAnimating.
     */
    boolean _frames_animation_started = false;
    /**
     * Set only once the UI-thread init has built _ani; start and hide do nothing until then.
     */
    boolean _frames_animation_initiated = false;
    /**
     * Executes given runnable in UI thread and waits until it finished execution
     * @param runnable code to execute
     */
    private void runSyncOnUI(final Runnable runnable) {
    	final Object lock = new Object();
    	// Taking the lock before posting means the UI runnable cannot enter its block and notify
    	// until this thread is inside wait(), which releases the lock, so the notify is not lost.
    	synchronized (lock) {
			AndroidHelperActivity.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					synchronized(lock) {
						runnable.run();
						lock.notify();
					}
				}
			});
			try {
				lock.wait();
			} catch (InterruptedException e) {
				// On interrupt the caller returns without waiting for the posted work.
				e.printStackTrace();
			}
		}
    }
    
    public void s3eInitFramesFader(final String folder, final String template_file_name, final int width, final int height, final int frames)
    {
    	// Calls after the first are ignored, so a later width or height has no effect.
    	if(!_frames_animation_initiated)
    	{
    		runSyncOnUI(new Runnable() {
				
				@Override
				public void run() {
					_ani = new FrameAnimation(AndroidHelperActivity.getActivity(), folder, template_file_name, width, height, frames);
					_frames_animation_initiated = true;
				}
			});
    	}
    }
    
    public void s3eStartFramesFader(final int delay)
    {
    	if(_frames_animation_initiated)
    	{
    		runSyncOnUI(new Runnable() {
				
				@Override
				public void run() {
					// Cancelling an earlier auto-hide keeps it from cutting this showing short:
					// start(3000) then start(5000) one second later hides at 6 s, not 3 s.
					AndroidHelperActivity.getActivity().GetHandler().removeCallbacks(autoHideAnimation);
					
					_frames_animation_started = true;
					_ani.Start();
					// A delay of 0 keeps the indicator up until hide is called.
					if(delay != 0)
						AndroidHelperActivity.getActivity().GetHandler().postDelayed(autoHideAnimation, delay);
				}
			});
    	}
    }
    
    public void s3eHideFramesFader()
    {
    	if(_frames_animation_initiated)
    	{
    		runSyncOnUI(new Runnable() {
				
				@Override
				public void run() {
					AndroidHelperActivity.getActivity().GetHandler().removeCallbacks(autoHideAnimation);
					s3eHideFramesFader_impl();
				}
			});
    	}
    }
    
    private void s3eHideFramesFader_impl()
    {
    	// Checked here too because the auto-hide runnable calls this directly.
    	if(_frames_animation_initiated)
		{
			_frames_animation_started = false;
			_ani.Stop();
		}
    }
    
    public boolean s3eIsFrameFaderAnimating()
    {
    	return _frames_animation_started;
    }

    /**
     * Internal class for showing animation during request
     */
    public class FrameAnimation extends View
    {
        int _alpha = 0;
        int _r = 0;
        int _g = 0;
        int _b = 0;
        int _width;
        int _height;
        RelativeLayout.LayoutParams _imageParams;
        RotateAnimation _anim;
        ImageView _image;
        ImageView _image2;
        RelativeLayout _mainLayout;
        View _back;
        int _delta;

        // this methods is needed for proper interal view creation,
        // but isn't used in class

        public FrameAnimation(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public FrameAnimation(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        /**
         * main constructor for animation; folder, template_file_name and frames are not used
         *
         * @param context current activity
         * @param width width of the indicator images
         * @param height height of the indicator images
         */
        public FrameAnimation(Context context, String folder, String template_file_name, int width, int height, int frames)
        {
            super(context);
            _width = width;
            _height = height;

            // One full turn about the image's own centre every 1000 ms, linear and repeating
            // forever, so the spin speed is constant.
            _anim=new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            _anim.setInterpolator(new LinearInterpolator());
            _anim.setRepeatCount(Animation.INFINITE);
            _anim.setDuration(1000);

            _imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The explicit size replaces MATCH_PARENT; both images share these params, so they
            // overlap exactly in the centre.
            _imageParams.width = _width;
            _imageParams.height = _height;
            _imageParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);


            _image = new ImageView(AndroidHelperActivity.getActivity());
            _image.setLayoutParams(_imageParams);

            _image2 = new ImageView(AndroidHelperActivity.getActivity());
            _image2.setLayoutParams(_imageParams);

            _mainLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            _mainLayout.setLayoutParams(layoutParam);

            // The second child draws above the first, so the spinning _image2 sits over the back
            // image.
            _mainLayout.addView(_image);
            _mainLayout.addView(_image2);

            _back = new View(AndroidHelperActivity.getActivity());
            // With all four components at zero the colour is fully transparent, so this view
            // blocks touches without dimming the screen.
            _back.setBackgroundColor(Color.argb(_alpha, _r, _g, _b));

            _back.setClickable(true);
            _back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //Do nothing here
                    //To avoid passing clicks behind modal dialog
                }
            });
            // Try-with-resources closes both asset streams; if either fails, the constructor
            // returns before the visibility and layout steps below.
            try (InputStream back = AndroidHelperActivity.getActivity().getAssets().open("extensions/in_app/progress_back.png");
                 InputStream indicator = AndroidHelperActivity.getActivity().getAssets().open("extensions/in_app/progress_indicator.png")) {
                Drawable d = Drawable.createFromStream(back, null);
                _image.setImageDrawable(d);
                d = Drawable.createFromStream(indicator, null);
                _image2.setImageDrawable(d);

            } catch (IOException e) {
                return;
            }

            // Both stay hidden until Start makes them visible.
            _mainLayout.setVisibility(View.GONE);
            _back.setVisibility(View.GONE);
            AndroidHelperActivity.getActivity().GetLayout().addView(_back,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            AndroidHelperActivity.getActivity().GetLayout().addView(_mainLayout);
        }

        //Shows request
        public void Start()
        {
            _mainLayout.setVisibility(View.VISIBLE);
            _back.setVisibility(View.VISIBLE);
            // Attaching the rotation lets it run as the image is drawn; Stop detaches it again.
            _image2.setAnimation(_anim);
        }

        //Hide request
        public void Stop() {
            // Null checks let Stop run even if construction left fields unset.
            if(_mainLayout != null)
            {
                _mainLayout.setVisibility(View.GONE);
            }
            if(_back != null)
            {
                _back.setVisibility(View.GONE);
            }
            if(_image2 != null)
            {
                _image2.setAnimation(null);
            }
        }
    }
}
