package com.velsadex.slib.activity.tab;
import android.os.Bundle;
import com.velsadex.slib.activity.SActivityBase;
// SKELETON: compile-only placeholder, to be written for real.
public abstract class SGuideActivityBase extends SActivityBase {
    protected int backgroundRes;
    protected boolean showHeader = true;
    protected boolean showDefButton = true;
    protected int footerHeightDp;
    public interface EventHandler { void onEvent(); }
    protected abstract int onFrameworkCreate(Bundle savedInstanceState);
    protected abstract SPageFragmentBase createPage(int position);
    public void skip() {}
    public void nextStep() {}
    public void previousStep() {}
    public void setEventHandler(EventHandler handler) {}
    protected void parseIntentExtra() {}
    public static void check(SActivityBase activity, Class<? extends SGuideActivityBase> cls, int stepMax) {}
    public static void showPage(SActivityBase activity, Class<? extends SGuideActivityBase> cls, int page) {}
}
