package jp.talveren.casino.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import jp.talveren.casino.Model;
import jp.talveren.casino.helpers.AvatarBitmapHelper;
import jp.talveren.casino.helpers.SkinningHelper;
import jp.talveren.casino.vo.AvatarVO;
import jp.talveren.jackpot.R;
import jp.talveren.social.facebook.FacebookActivity;

public class AvatarPanel extends RelativeLayout {

	private AvatarPanelListener mListener;
	private Context mContext;

	public AvatarPanel(Context context) {
		super(context);
		this.onCreateView();
	}

	public AvatarPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.onCreateView();
	}

	public AvatarPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.onCreateView();
	}

	/**
	 * Inflates the layout into this view and starts hidden; setupWithAvatar is what makes it
	 * visible.
	 */
	public void onCreateView() {
		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.avatar_panel_layout, this, true);
		
		this.show(false);
	}
	
	public void show(boolean show) {
		this.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}
	
	/*
	 * Sets up the panel with an AvatarVO and a listener, then shows it.
	 */
	public void setupWithAvatar(final AvatarPanelListener listener, final AvatarVO avatarVO) {
		// The border bitmap is loaded before the null checks, so the border is drawn even when
		// setup returns early and the panel stays hidden.
		final Model model = Model.getInstance();
		SubSamplingImageView borderSIV = (SubSamplingImageView) this.findViewById(R.id.border_siv);
		Bitmap tempBitmap = null;
		
		// set border
		tempBitmap = SkinningHelper.getSubSampledResource(borderSIV, R.drawable.lobby_machine_border, true);
		if(tempBitmap != null) {
			borderSIV.setImageBitmap(tempBitmap);
		}
		
		// Any missing dependency leaves the panel invisible; listener and context are not stored
		// in that case.
		if(model == null || avatarVO == null || listener == null || this.getContext() == null) {
			return;
		}
		// IMPORTANT: set the listener before using it
		mListener = listener;
		// mContext is cast to FacebookActivity for avatar 117, so the host context must be one for
		// that case.
		mContext = this.getContext();
		
		// set up panel interactive elements
		
		// icon linking to facebook, currently always hidden
		SubSamplingImageView facebookLinkIcon = (SubSamplingImageView) this.findViewById(R.id.facebook_link_icon);
		facebookLinkIcon.setVisibility(View.GONE);
		
		// checkmark for player's currently selected avatar
		SubSamplingImageView currentSelectionIconSIV = (SubSamplingImageView) this.findViewById(R.id.current_selection_icon);
		currentSelectionIconSIV.setVisibility(View.GONE);
		
		// this is the image for the avatar itself
		SubSamplingImageView avatarSIV = (SubSamplingImageView) findViewById(R.id.avatar_siv);
		
		// Set on click for border; this is what changes an avatar if the player
		// has bought it or it is free
		borderSIV.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Clicks on avatars that are neither bought nor free are ignored.
				if((avatarVO.mWasBought || avatarVO.is_free) && mListener != null) {
					mListener.updateAvatar(avatarVO.id);
		        }
			}
		});
		
		/*
		 * show and set image regardless of whether player has acquired avatar
		 */
		// set the image for the avatar according to state (fixed image for each avatar); facebook avatar is special case
		if(avatarVO.id != 117) {
			AvatarBitmapHelper.setAvatarDrawable(avatarSIV, avatarVO);
		} else {
			AvatarVO.setAvatarPicture(avatarVO.id, model.mLoginResultVO.user.facebook_id, ((FacebookActivity) mContext).getPicLoader(), avatarSIV);
		}
		
		// show a checkmark beside the selected avatar
		if(avatarVO.id == model.mPlayerVO.avatar_id) {
			tempBitmap = SkinningHelper.getSubSampledResource(currentSelectionIconSIV, R.drawable.checkmark, false);
			if(tempBitmap != null) {
				currentSelectionIconSIV.setImageBitmap(tempBitmap);
			}
			
			currentSelectionIconSIV.setVisibility(View.VISIBLE);
		}
		
		// display the panel
		this.show(true);
		
	}
	
	public interface AvatarPanelListener {
		
		public void updateAvatar(int avatar_id);
		
	}

}
