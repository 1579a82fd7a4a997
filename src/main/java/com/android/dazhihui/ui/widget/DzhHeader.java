/*
 * Builds a one-row title bar holding a left button, a title, a hidden tab group, a "more" image,
 * and a right text and image, and fills it from a TitleConfig that the bound screen writes in
 * createTitleObj. create and init bind the screen and call refreshTitle, which replaces the stored
 * config; later setters patch that config and the views directly. Taps go to onClick, which either
 * opens the config's pop-up menu or hands the view, told apart by its tag, to the first listener
 * present. init swaps the title for radio-button tabs whose position ids feed selectTab, which
 * tells the config's checked-change listener which tab was left and which was chosen.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.dazhihui.SettingManager;
import com.android.dazhihui.ui.screen.LookFace;

/**
 * 标题栏。界面通过 TitleListener.createTitleObj 填写 TitleConfig（样式位、标题、右侧文字或图片），
 * 点击的子控件以 tag 交给 ChildClickListener：0 左侧返回，2 右侧第二个按钮（刷新），3 右侧按钮。
 */
public class DzhHeader extends LinearLayout implements View.OnClickListener {
    /** 左侧返回（tag 0） */
    public static final int STYLE_BACK = 8;
    /** 左侧回首页（tag 0） */
    public static final int STYLE_HOME = 4;
    /** 标题 */
    public static final int STYLE_TITLE = 32;
    /** 右侧刷新（tag 2） */
    public static final int STYLE_REFRESH = 2048;
    /** 右侧图片，默认搜索（tag 3） */
    public static final int STYLE_RIGHT_IMAGE = 8192;
    /** 右侧文字（tag 3） */
    public static final int STYLE_RIGHT_TEXT = 16384;

    private final TextView leftView;
    private final TextView titleView;
    private final ImageView moreView;
    private final TextView rightTextView;
    private final ImageView rightImageView;
    private TitleListener titleListener;
    private Context hostContext;
    /**
     * refreshTitle replaces this object wholesale; the setters write into whichever instance is
     * current at the time.
     */
    private TitleConfig config = new TitleConfig();
    /**
     * The position of the tab last passed to selectTab; init resets it to 0 when it is past the
     * new tab count.
     */
    private int currentPosition;

    public static class TitleConfig {
        public int style;
        public String title;
        public ChildClickListener listener;
        public String rightText;
        public Drawable rightImage;
        public Drawable moreImage;
        /** 右侧搜索图标（没有 rightImage 时显示在右侧，tag 3） */
        public Drawable searchDrawable;
        public BeforeCheckedChangeListener checkedChangeListener;
        /** 右侧图标（rightImage）弹出的菜单与其点击 */
        public android.widget.ListAdapter popMenuAdapter;
        public android.widget.AdapterView.OnItemClickListener onItemClickListener;
        /** 标题样式编号（界面自己的分类） */
        public int type;
    }

    public interface TitleListener {
        void createTitleObj(Context context, TitleConfig config);

        void getTitle(DzhHeader header);

        /** An item of the header's option menu was chosen. */
        default void onOptionMenuSelect(int index) {
        }

        /** A header button was tapped that no child-click listener takes. */
        default void onHeaderAction() {
        }
    }

    public interface ChildClickListener {
        boolean OnChildClick(View view);
    }

    public interface BeforeCheckedChangeListener {
        void beforeCheckedChanged(CompoundButton button, int position, boolean checked);

        /**
         * Asked before the user's tab {@code position} is checked: 0 lets it be checked, any other
         * value keeps the tab that is checked (the screen has handled or refused the change).
         */
        default int onBeforeTabChecked(CompoundButton button, int position, boolean checked) {
            return 0;
        }
    }

    /** Who hears a tab being left (false) and chosen (true), under the name tab screens use. */
    public interface OnTabCheckedListener extends BeforeCheckedChangeListener {
        void onTabChecked(CompoundButton button, int position, boolean checked);

        @Override
        default void beforeCheckedChanged(CompoundButton button, int position, boolean checked) {
            onTabChecked(button, position, checked);
        }
    }

    /** Decides whether a tab the user taps may change its checked state. */
    public interface RadioButtonFilter {
        boolean canChange(MyRadioButton rb);
    }

    public DzhHeader(Context context) {
        this(context, null);
    }

    public DzhHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(pad, 0, pad, 0);
        // Children are added in this order: left text (tag 0), title (tag 1), tab group, more
        // image (tag 2), right text (tag 3), right image (tag 3). The tab group shares the title's
        // weight but starts hidden.
        leftView = newText("返回", 0);
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        titleView = newText("", 1);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(titleView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        tabLayout = new RadioGroup(context);
        tabLayout.setOrientation(HORIZONTAL);
        tabLayout.setVisibility(GONE);
        addView(tabLayout, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        moreView = newImage(2);
        addView(moreView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        rightTextView = newText("", 3);
        addView(rightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        rightImageView = newImage(3);
        addView(rightImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Colours are applied to the child views, so this runs only after all of them exist.
        refreshLookFace();
    }

    private TextView newText(String text, int tag) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTag(tag);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        // Every child reports to this header's onClick, which passes the view on with its tag.
        tv.setOnClickListener(this);
        return tv;
    }

    private ImageView newImage(int tag) {
        ImageView iv = new ImageView(getContext());
        iv.setTag(tag);
        iv.setOnClickListener(this);
        return iv;
    }

    /**
     * 绑定界面：取得它的标题配置并显示，再把自己交给 getTitle。
     */
    public void create(Context context, TitleListener listener) {
        // Resets to plain-title mode; init switches to tabs afterwards when it has more than one
        // name.
        tabLayout.setVisibility(GONE);
        titleView.setVisibility(VISIBLE);
        this.hostContext = context;
        this.titleListener = listener;
        // The header is filled before getTitle, so the screen receives an already configured
        // header.
        refreshTitle();
        if (listener != null) {
            listener.getTitle(this);
        }
    }

    /**
     * 重新向界面取一次标题配置并显示。
     */
    public void refreshTitle() {
        TitleConfig c = new TitleConfig();
        if (titleListener != null) {
            // Falls back to the view's own context when create has not supplied one.
            titleListener.createTitleObj(hostContext == null ? getContext() : hostContext, c);
        }
        if (c.checkedChangeListener == null) {
            // 界面先 setOnCheckedChangeListener 再 init 时，监听不随标题配置丢失
            c.checkedChangeListener = config.checkedChangeListener;
        }
        config = c;
        int style = c.style;
        // The left button shows when BACK or HOME is set, and it reads 首页 only for HOME without
        // BACK; style 4 gives 首页 and style 12 gives 返回.
        leftView.setVisibility((style & (STYLE_BACK | STYLE_HOME)) != 0 ? VISIBLE : GONE);
        leftView.setText((style & STYLE_BACK) == 0 && (style & STYLE_HOME) != 0 ? "首页" : "返回");
        titleView.setText(c.title == null ? "" : c.title);
        // The more image shows only when moreImage is set, whether or not the refresh bit is set.
        boolean more = (style & STYLE_REFRESH) != 0 || c.moreImage != null;
        moreView.setImageDrawable(c.moreImage);
        moreView.setVisibility(more && c.moreImage != null ? VISIBLE : GONE);
        // The right text shows when its style bit is set or rightText is non-null; when only the
        // bit is set, the text is empty.
        boolean rightText = (style & STYLE_RIGHT_TEXT) != 0 || c.rightText != null;
        rightTextView.setText(c.rightText == null ? "" : c.rightText);
        rightTextView.setVisibility(rightText ? VISIBLE : GONE);
        // rightImage takes priority over searchDrawable, and the image is hidden whenever the
        // right text shows, so the two tag-3 buttons never appear together.
        Drawable right = c.rightImage != null ? c.rightImage : c.searchDrawable;
        rightImageView.setImageDrawable(right);
        rightImageView.setVisibility(!rightText && right != null ? VISIBLE : GONE);
    }

    public void setTitle(String title) {
        // Updates only the current config and the view; the next refreshTitle takes the title from
        // the screen again.
        config.title = title;
        titleView.setText(title == null ? "" : title);
    }

    public void setRightImage(Drawable drawable) {
        config.rightImage = drawable;
        rightImageView.setImageDrawable(drawable);
        // Stays hidden while the right text is visible, following the same rule as refreshTitle.
        rightImageView.setVisibility(drawable != null && rightTextView.getVisibility() != VISIBLE ? VISIBLE : GONE);
    }

    public void setMoreImage(Drawable drawable) {
        config.moreImage = drawable;
        moreView.setImageDrawable(drawable);
        moreView.setVisibility(drawable != null ? VISIBLE : GONE);
    }

    /** 右侧按钮的说明文字（其 tag 仍是交给 ChildClickListener 的编号）。 */
    public void setRightTextTag(String tag) {
        // Sets only the accessibility description; the view's tag stays 3.
        rightTextView.setContentDescription(tag);
    }

    public void setRightText(String text) {
        config.rightText = text;
        rightTextView.setText(text == null ? "" : text);
        rightTextView.setVisibility(text != null ? VISIBLE : GONE);
    }

    /** The title config the screen last gave (its style tells a plain title, 32, from tabs, 192). */
    public TitleConfig getTitleObj() {
        return config;
    }

    /** The tabs: one radio button a tab, its id the tab's position. */
    public RadioGroup getMRadioGroup() {
        return tabLayout;
    }

    public int getCurrentPostion() {
        return currentPosition;
    }

    /**
     * 选中第 position 个分页，先通知界面原分页取消、新分页选中。
     */
    public void selectTab(int position, int subIndex) {
        // Re-selecting the current position skips the "left" call and only repeats the "chosen"
        // call. Moving from tab 1 to tab 3, the listener hears (1, false) then (3, true); from 1
        // to 1 it hears only (1, true). The button argument is always null here.
        BeforeCheckedChangeListener l = config.checkedChangeListener;
        if (l != null && position != currentPosition) {
            l.beforeCheckedChanged(null, currentPosition, false);
        }
        // Updated between the two calls, so during the "chosen" call getCurrentPostion already
        // returns the new position, and during the "left" call it still returns the old one.
        currentPosition = position;
        if (l != null) {
            l.beforeCheckedChanged(null, position, true);
        }
    }

    /**
     * 按当前皮肤设置标题栏颜色。
     */
    public void refreshLookFace() {
        changeLookFace(SettingManager.getInstance().getLookFace());
    }

    /**
     * 按给定皮肤设置标题栏颜色。
     */
    public void changeLookFace(LookFace face) {
        // BLACK gets a dark background with light grey text; every other face gets the other
        // background with white text.
        boolean black = face == LookFace.BLACK;
        setBackgroundColor(black ? Color.rgb(0x1b, 0x1d, 0x22) : Color.rgb(0xd8, 0x2b, 0x2b));
        int text = black ? Color.rgb(0xcc, 0xcc, 0xcc) : Color.WHITE;
        leftView.setTextColor(text);
        titleView.setTextColor(text);
        rightTextView.setTextColor(text);
        // The tabs are radio buttons, which are TextViews, so the cast holds for the children that
        // init adds.
        for (int i = 0; tabLayout != null && i < tabLayout.getChildCount(); i++) {
            ((TextView) tabLayout.getChildAt(i)).setTextColor(text);
        }
    }

    /** 右侧图标弹出的菜单（标题配置有 popMenuAdapter 时）。 */
    private android.widget.ListPopupWindow popMenu;

    public android.widget.ListPopupWindow getPopMenu() {
        return popMenu;
    }

    @Override
    public void onClick(View v) {
        if (v == rightImageView && config.popMenuAdapter != null) {
            // A new popup is built on every tap, so changes to the config's adapter or item
            // listener take effect on the next tap; getPopMenu returns the latest popup, or null
            // before the first tap.
            popMenu = new android.widget.ListPopupWindow(getContext());
            popMenu.setAdapter(config.popMenuAdapter);
            popMenu.setAnchorView(v);
            // The width is 160dp converted to pixels, for example 480 at density 3.
            popMenu.setWidth((int) (160 * getResources().getDisplayMetrics().density));
            popMenu.setModal(true);
            // Captured now, so a refreshTitle while the menu is open does not change who hears the
            // chosen item.
            final android.widget.AdapterView.OnItemClickListener itemListener = config.onItemClickListener;
            popMenu.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    popMenu.dismiss();
                    if (itemListener != null) {
                        itemListener.onItemClick(parent, view, position, id);
                    }
                }
            });
            popMenu.show();
            // A tap that opens the menu is not passed to any child listener.
            return;
        }
        // Only the first listener present hears the tap: the config's listener, then the header
        // button listener, then the screen's onHeaderAction.
        if (config.listener != null) {
            config.listener.OnChildClick(v);
        } else if (headerButtonListener != null) {
            headerButtonListener.OnChildClick(v);
        } else if (titleListener != null) {
            titleListener.onHeaderAction();
        }
    }

    private ChildClickListener headerButtonListener;

    /** Who hears the header's buttons when the title config names no listener. */
    public void setOnHeaderButtonClickListener(ChildClickListener listener) {
        headerButtonListener = listener;
    }

    /** Binds the screen like create, and hands the header's buttons to the child listener. */
    public void setListeners(ChildClickListener childListener, TitleListener listener) {
        // Set before create, so the listener is already in place when getTitle runs.
        setOnHeaderButtonClickListener(childListener);
        create(getContext(), listener);
    }

    private final RadioGroup tabLayout;
    /**
     * The sub-index waiting for the next check change in the group; -1 means none.
     */
    private int pendingSubIndex = -1;
    private RadioButtonFilter rbFilter;
    private BeforeCheckedChangeListener beforeListener;

    /** Binds the screen like create, with tabs of the given names in place of the title. */
    public void init(Context context, TitleListener listener, java.util.List<String> names) {
        create(context, listener);
        // The group listener is detached before clearing, so clearing, removing views and the
        // first check below do not call selectTab; it is attached again only after the initial
        // check.
        tabLayout.setOnCheckedChangeListener(null);
        tabLayout.clearCheck();
        tabLayout.removeAllViews();
        RadioButtonFilter tabFilter = new RadioButtonFilter() {
            @Override
            public boolean canChange(MyRadioButton rb) {
                // A refusal from the filter set with setRbBgChangeListener overrides everything
                // else.
                if (rbFilter != null && !rbFilter.canChange(rb)) {
                    return false;
                }
                // A tap is allowed when there is no before-listener or the tab is already checked;
                // otherwise the before-listener decides, and only a result of 0 lets the tab be
                // checked.
                return beforeListener == null || rb.isChecked() || beforeListener.onBeforeTabChecked(rb, rb.getId(), true) == 0;
            }
        };
        for (int i = 0; i < names.size(); i++) {
            MyRadioButton tab = new MyRadioButton(getContext());
            // Ids equal positions, so check ids, getCheckedRadioButtonId and selectTab positions
            // are all the same numbers.
            tab.setId(i);
            tab.setButtonDrawable(null);
            tab.setText(names.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setFilter(tabFilter);
            tabLayout.addView(tab, new RadioGroup.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // A position left over from a previous, longer set of tabs is reset; position 4 with three
        // names becomes 0.
        if (currentPosition >= names.size()) {
            currentPosition = 0;
        }
        tabLayout.check(currentPosition);
        markTabs();
        tabLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is -1 when the group is cleared, and such changes are ignored.
                if (checkedId >= 0) {
                    selectTab(checkedId, pendingSubIndex);
                    // Cleared after use, so a later user tap does not reuse a sub-index meant for
                    // setCheckedTab.
                    pendingSubIndex = -1;
                    markTabs();
                }
            }
        });
        refreshLookFace();
        // A single name, or none, keeps the plain title; the tabs show only for two or more names.
        titleView.setVisibility(names.size() > 1 ? GONE : VISIBLE);
        tabLayout.setVisibility(names.size() > 1 ? VISIBLE : GONE);
    }

    /** Tells whether a tab the user taps may change (lock mode keeps a tab that has no account). */
    public void setRbBgChangeListener(RadioButtonFilter filter) {
        rbFilter = filter;
    }

    /** Asked before a tab the user taps is checked (see {@link BeforeCheckedChangeListener#onBeforeTabChecked}). */
    public void setBeforeCheckedChangeListener(BeforeCheckedChangeListener listener) {
        beforeListener = listener;
    }

    private void markTabs() {
        // The checked tab is drawn bold and the others normal.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            ((TextView) tabLayout.getChildAt(i)).setTypeface(null, tabLayout.getChildAt(i).getId() == tabLayout.getCheckedRadioButtonId() ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        }
    }

    /** Who hears a tab being left and chosen. */
    public void setOnCheckedChangeListener(BeforeCheckedChangeListener listener) {
        // Writes into the current config; refreshTitle carries it into the next config when the
        // screen's config sets none.
        config.checkedChangeListener = listener;
    }

    /** Chooses tab {@code position} and marks it. */
    public void setCheckedTab(int position, int subIndex) {
        // Only an in-range tab that is not yet checked goes through its radio button. Its check
        // change reaches the group listener, which calls selectTab with the sub-index stored here.
        if (position >= 0 && position < tabLayout.getChildCount() && tabLayout.getCheckedRadioButtonId() != position) {
            pendingSubIndex = subIndex;
            // checked as a tap checks it: RadioGroup.check would also report the tab it leaves as checked
            ((CompoundButton) tabLayout.getChildAt(position)).setChecked(true);
        } else {
            // A position that is already checked or out of range calls selectTab directly, so the
            // listener still hears it; the marking then changes nothing.
            selectTab(position, subIndex);
            markTabs();
        }
    }
}
