package com.velsadex.slib.widget;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.velsadex.slib.activity.SActivityBase;
// SKELETON: compile-only placeholder, to be written for real.
public class SPwdProtSwitcher extends FrameLayout {
    public interface Listener { void onChanged(boolean on); }
    public SPwdProtSwitcher(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setHost(SActivityBase host, Listener listener) {}
    public void update() {}
}
