/*
 * Shows a grid of built-in avatars and lets the player pick one. onCreate inflates the layout,
 * binds and sizes the views through the shared CommonData scaler, then builds a selection-flag
 * list that lines up by position with the avatar drawable list and passes both to the inner
 * adapter. Each cell shows its drawable and shows a check mark when its flag is true. Tapping a
 * cell resets the user picture, stores the drawable and its index through PrefrenceManager, and
 * closes the screen. The close button also closes the screen, and onResume sends the user to Login
 * when the scaler has no screen size.
 */
package com.jaldavex.buraco;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.utils.CommonData;
import com.utils.Fonts;
import com.utils.PrefrenceManager;
import com.utils.SoundManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class Avatar
  extends BaseActivity
  implements View.OnClickListener
{
  Fonts fontHelper;
  SoundManager soundPlayer;
  Context context;
  TextView titleView;
  Button closeButton;
  GridView avatarGrid;
  /**
   * Shared singleton: computeSize stores its result in screenWidth and screenHeight, so each read
   * of those fields must come right after the computeSize call it belongs to.
   */
  CommonData screenScaler = CommonData.getInstance();
  /**
   * Lines up by position with getAvatarIds; the adapter holds this same list, so changes here show
   * up in the grid.
   */
  ArrayList<Boolean> selectedFlags = new ArrayList<>();
  private long lastClickTime = 0L;
  
  /**
   * Appends one flag per avatar, true only at the stored index; for example, stored index 3 with
   * nine avatars gives true only at position 3, and an index outside 0..8 marks none. The
   * getAvatarIds call for the adapter runs after the loop, so when a custom picture is set, that
   * call clears every flag before the adapter reads them. The list is only appended to, so this
   * runs once, from onCreate.
   */
  private void populateAdapter()
  {
    try
    {
      for (int i = 0; i < getAvatarIds().size(); i++) {
        if (PrefrenceManager.getAvatarIndex() == i) {
          this.selectedFlags.add(true);
        } else {
          this.selectedFlags.add(false);
        }
      }
      this.avatarGrid.setAdapter(new AvatarAdapter(getAvatarIds(), this.selectedFlags));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * bindViews must run before layoutViews because styleTitle reads titleView.
   */
  private void initialize()
  {
    this.fontHelper = new Fonts(this);
    this.soundPlayer = SoundManager.getInstance(this);
    this.context = this;
    
    bindViews();
    layoutViews();
  }
  
  private void bindViews()
  {
    this.titleView = ((TextView)findViewById(R.id.txt_title));
    this.closeButton = ((Button)findViewById(R.id.btn_close));
    this.avatarGrid = ((GridView)findViewById(R.id.avatar_grid));
    this.closeButton.setOnClickListener(this);
  }
  
  private void layoutViews()
  {
    styleTitle();
    // Converts the 850x720 design size into pixels for the main frame.
    this.screenScaler.computeSize(850, 720);
    FrameLayout.LayoutParams mainParams = (FrameLayout.LayoutParams)findViewById(R.id.main_frm1)
      .getLayoutParams();
    mainParams.width = this.screenScaler.screenWidth;
    mainParams.height = this.screenScaler.screenHeight;
    
    this.screenScaler.computeSize(85, 85);
    FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams)findViewById(R.id.btn_close)
      .getLayoutParams();
    closeParams.width = this.screenScaler.screenWidth;
    closeParams.height = this.screenScaler.screenHeight;
    closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
    closeParams.topMargin = this.screenScaler.scaleWidth(10);
    closeParams.rightMargin = this.screenScaler.scaleMargin(10);
    
    this.screenScaler.computeSize(-2, -2);
    FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams)findViewById(R.id.txt_title)
      .getLayoutParams();
    titleParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
    titleParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    titleParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    
    this.screenScaler.computeSize(600, 460);
    FrameLayout.LayoutParams avatarParams = (FrameLayout.LayoutParams)findViewById(R.id.avatar_grid)
      .getLayoutParams();
    avatarParams.width = this.screenScaler.screenWidth;
    avatarParams.height = this.screenScaler.screenHeight;
    avatarParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    // Pushes the grid 200 scaled units down so it sits below the title.
    avatarParams.topMargin = this.screenScaler.scaleWidth(200);
  }
  
  private void styleTitle()
  {
    this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screenScaler.scaleText(40));
    this.titleView.setTypeface(Fonts.bodyFont);
  }
  
  /**
   * Builds a new list of nine drawable ids on each call. The list order sets the index saved by
   * setAvatarIndex, so reordering it changes which avatar a saved index selects. Each call can
   * also clear selectedFlags.
   */
  public ArrayList<Integer> getAvatarIds() {
    ArrayList<Integer> avatarList = new ArrayList<>();
    
    avatarList.add(R.drawable.me);
    avatarList.add(R.drawable.help_avatar2);
    avatarList.add(R.drawable.help_avatar3);
    avatarList.add(R.drawable.help_avatar4);
    avatarList.add(R.drawable.help_avatar6);
    avatarList.add(R.drawable.help_avatar7);
    avatarList.add(R.drawable.help_avatar8);
    avatarList.add(R.drawable.help_avatar9);
    avatarList.add(R.drawable.help_avatar1);
    // With a custom profile picture set, none of the built-in avatars is selected.
    if (!PrefrenceManager.getUserPicture().equals("")) {
      for (int i = 0; i < this.selectedFlags.size(); i++) {
        this.selectedFlags.set(i, false);
      }
    }
    return avatarList;
  }
  
  /**
   * Plays the popup-close animation on every exit, both from the close button and from an avatar
   * tap.
   */
  @Override
  public void finish()
  {
    super.finish();
    
    overridePendingTransition(R.anim.none, R.anim.popup_close);
  }
  
  @Override
  public void onClick(View v)
  {
    // Ignore taps that come within 500 ms of the previous one.
    if (SystemClock.elapsedRealtime() - this.lastClickTime < 500L)
    {
      return;
    }
    // The timestamp changes only for accepted taps, so a burst of fast taps is measured from the
    // first one.
    this.lastClickTime = SystemClock.elapsedRealtime();
    if (v == this.closeButton) {
      this.screenScaler.animateClick(v);
      // The 100 ms delay lets the click animation show before the activity closes.
      new Handler().postDelayed(new Runnable()
      {
        @Override
        public void run()
        {
          Avatar.this.finish();
        }
      }, 100L);
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.avatar);
    initialize();
    populateAdapter();
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    
    // Points the shared scaler at this activity, because other screens set these fields too.
    this.screenScaler.context = this;
    this.screenScaler.activity = this;
    // Screen metrics are gone (e.g. after the process was restored), so start over from the login screen.
    if ((this.screenScaler.screenHeight <= 0) || (this.screenScaler.screenWidth <= 0))
    {
      Intent exitIntent = new Intent(this, Login.class);
      // CLEAR_TOP removes any activities above an existing Login instance in the task.
      exitIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(exitIntent);
    }
  }
  
  /**
   * Holds references to the activity's lists rather than copies; getItem and getItemId both return
   * just the position.
   */
  private class AvatarAdapter
    extends BaseAdapter
  {
    ArrayList<Integer> avatarIds;
    ArrayList<Boolean> selectedFlags;
    
    AvatarAdapter(ArrayList<Integer> avatarIds, ArrayList<Boolean> selectedFlags)
    {
      this.avatarIds = avatarIds;
      this.selectedFlags = selectedFlags;
    }
    
    @Override
    public int getCount()
    {
      return this.avatarIds.size();
    }
    
    @Override
    public Object getItem(int position)
    {
      return position;
    }
    
    @Override
    public long getItemId(int position)
    {
      return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
      ViewHolder holder;
      View view;
      // Sizing runs only when a cell is first inflated; recycled views keep their sizes and their
      // ViewHolder from the tag.
      if (convertView == null)
      {
        holder = new ViewHolder();
        view = Avatar.this.getLayoutInflater().inflate(R.layout.avatar_grid, parent, false);
        holder.container = ((LinearLayout)view.findViewById(R.id.main_linear));
        holder.frame = ((FrameLayout)view.findViewById(R.id.main_frame));
        holder.image = ((CircleImageView)view.findViewById(R.id.image));
        holder.checkIcon = 
          ((ImageView)view.findViewById(R.id.check));
        
        Avatar.this.screenScaler.computeSize(150, 150);
        FrameLayout.LayoutParams containerParameter = (FrameLayout.LayoutParams)holder.container
          .getLayoutParams();
        containerParameter.width = Avatar.this.screenScaler.screenWidth;
        containerParameter.height = Avatar.this.screenScaler.screenHeight;
        
        Avatar.this.screenScaler.computeSize(118, 118);
        LinearLayout.LayoutParams frameParameter = (LinearLayout.LayoutParams)holder.frame
          .getLayoutParams();
        frameParameter.width = Avatar.this.screenScaler.screenWidth;
        frameParameter.height = Avatar.this.screenScaler.screenHeight;
        

        Avatar.this.screenScaler.computeSize(102, 102);
        FrameLayout.LayoutParams imageParameter = (FrameLayout.LayoutParams)holder.image
          .getLayoutParams();
        imageParameter.width = Avatar.this.screenScaler.screenWidth;
        imageParameter.height = Avatar.this.screenScaler.screenHeight;
        
        // No computeSize call comes between, so the check icon gets the same 102x102 size as the
        // image and covers it.
        FrameLayout.LayoutParams checkParameter = (FrameLayout.LayoutParams)holder.checkIcon
          .getLayoutParams();
        checkParameter.width = Avatar.this.screenScaler.screenWidth;
        checkParameter.height = Avatar.this.screenScaler.screenHeight;
        
        view.setTag(holder);
      }
      else
      {
        holder = (ViewHolder)convertView.getTag();
        view = convertView;
      }
      holder.image.setImageResource(this.avatarIds.get(position));
      // Needs a flag at every position, which holds because populateAdapter adds one flag per
      // avatar id.
      if (this.selectedFlags.get(position)) {
        holder.checkIcon.setVisibility(View.VISIBLE);
      } else {
        holder.checkIcon.setVisibility(View.GONE);
      }
      // A new listener is set on each bind so it captures this cell's current position, not the
      // one from an earlier use of a recycled view.
      holder.frame.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          Avatar.this.screenScaler.animateClick(v);
          // Resets the user picture first, so the next getAvatarIds call will not clear the flags
          // and this avatar will show as selected.
          PrefrenceManager.setUserPicture("");
          PrefrenceManager.setProfilePic(avatarIds.get(position));
          PrefrenceManager.setAvatarIndex(position);
          Avatar.this.finish();
        }
      });
      return view;
    }
    
    class ViewHolder
    {
      CircleImageView image;
      ImageView checkIcon;
      LinearLayout container;
      FrameLayout frame;
      
      ViewHolder() {}
    }
  }
}
