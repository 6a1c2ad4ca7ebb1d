/*
 * Wraps an EditText with an optional left icon, clear icon, password eye toggle, underline and
 * extra button. The button can run a resend countdown. The attribute constructor reads XML
 * attributes and applyAttributes then sets up the child views and registers the click, focus and
 * text listeners. The timing and extraButtonEnabled fields together decide whether the extra
 * button is enabled, and onDetachedFromWindow cancels any running countdown.
 */
package com.quarinor.account.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.account.R;
import com.quarinor.library.util.ResourceUtils;

/**
 * 该TextField Layout相当于一个EditText的封装，不同的Layout布局里面布局文件相同，但相应的属性设置有所不同。
 * 具体的使用参照相应的Layout布局文件
 */

public class TextField extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Called when the extra button is clicked, for example to trigger a resend before
     * startCountDown.
     */
    public interface OnExtraButtonClickListener {

        void onExtraButtonClick();
    }

    //Layout左边的图标
    private ImageView leftIconView;
    //Layout的输入栏
    private EditText editText;
    //Layout的删除按钮
    private ImageView deleteIcon;
    //Layout的密码开关
    private ImageView eyeIcon;
    //Layout的一个线条设施
    private View line;
    //Layout的一个功能扩展按钮
    private Button extraButton;

    //倒计时时长，单位为秒
    private int restoreTimes = 60;
    //是否显示扩展按钮，用于更多的功能扩展性
    private boolean showExtraButton = false;
    //是否显示输入栏的下划线条
    private boolean showLine = true;
    //输入栏的下划线条是否存在不同状态。若存在，则在Focus切换的时候，切换不同的状态表现形式
    private boolean lineEffective = false;
    //输入栏左边图标的资源ID，不为-1时显示
    private int leftIcon = -1;
    //是否显示输入栏的删除控件
    private boolean deleteControl = false;
    //是否显示输入栏的密码开关控件
    private boolean eyeControl = false;
    //内容是否是数字类型
    private boolean numberType = false;
    //控件的具体内容是否居中
    private boolean centerHorizontal = false;
    //TextField中扩展按钮的可用性控制
    private boolean extraButtonEnabled = false;
    //是否正在倒计时
    private boolean timing = false;
    //输入栏的提示字符
    private String hintText;
    //输入栏的最大长度
    private int maxLength = -1;
    //输入栏字符的大小
    private int textSize;
    /**
     * Kept so onClick can look up child view ids by name through ResourceUtils.
     */
    private Context context;
    /**
     * Holds the most recent countdown so it can be cancelled when the view is detached.
     */
    private CountDownTimer timer;
    private OnExtraButtonClickListener extraButtonListener;

    public TextField(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Only this constructor applies attributes. With the one-argument constructor, no click, focus
     * or text listeners are registered and the children keep their layout defaults.
     */
    public TextField(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

        readAttributes(attrs);
    }

    /**
     * 初始化当前View和相关的对象。
     *
     * @param context 待初始化的上下文
     */
    private void initView(Context context) {
        View.inflate(getContext(), R.layout.quarinor_account_view_textfield, this);

        this.context = context;
        leftIconView = (ImageView) findViewById(R.id.iv_icon);
        editText = (EditText) findViewById(R.id.et_content);
        deleteIcon = (ImageView) findViewById(R.id.iv_delete);
        eyeIcon = (ImageView) findViewById(R.id.iv_eye);
        line = findViewById(R.id.line);
        extraButton = (Button) findViewById(R.id.bt_extra);
    }

    /**
     * 读取xml布局的属性信息。
     *
     * @param attrs 布局的相关属性
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TextField);
        showLine = typedArray.getBoolean(R.styleable.TextField_showLine, true);
        lineEffective = typedArray.getBoolean(R.styleable.TextField_lineEffective, false);
        showExtraButton = typedArray.getBoolean(R.styleable.TextField_showExtraButton, false);
        leftIcon = typedArray.getResourceId(R.styleable.TextField_leftIcon, -1);
        hintText = typedArray.getString(R.styleable.TextField_hintText);
        deleteControl = typedArray.getBoolean(R.styleable.TextField_deleteControl, false);
        eyeControl = typedArray.getBoolean(R.styleable.TextField_eyeControl, false);
        numberType = typedArray.getBoolean(R.styleable.TextField_numberType, false);
        centerHorizontal = typedArray.getBoolean(R.styleable.TextField_centerHorizontal, false);
        maxLength = typedArray.getInteger(R.styleable.TextField_maxLength, -1);
        // The default text size is 14sp converted to pixels for the current display, so it can be
        // applied later in the PX unit.
        textSize = typedArray.getDimensionPixelSize(R.styleable.TextField_textSize,
            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        applyAttributes();
    }

    /**
     * 应用读取到的属性配置。
     */
    private void applyAttributes() {
        line.setVisibility(showLine ? VISIBLE : GONE);

        extraButton.setVisibility(showExtraButton ? VISIBLE : GONE);
        // extraButtonEnabled starts out false, so the extra button stays disabled until
        // setExtraButtonDependenceAllowed(true) is called.
        extraButton.setEnabled(extraButtonEnabled);

        editText.setHint(hintText == null ? "" : hintText);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // A maxLength of -1, the attribute default, means no length filter is installed. Otherwise
        // the given array replaces the EditText's filters.
        if (maxLength != -1) {
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            editText.setFilters(filters);
        }

        // The clear icon gets a click listener only when delete control is on. The eye icon, extra
        // button and focus listener are always wired up.
        if (deleteControl) {
            deleteIcon.setOnClickListener(this);
        }
        eyeIcon.setVisibility(eyeControl ? VISIBLE : GONE);
        eyeIcon.setOnClickListener(this);
        extraButton.setOnClickListener(this);
        editText.setOnFocusChangeListener(this);

        // A password field starts with masked input. Other fields get number input, or the
        // visible-password variation for plain text.
        if (eyeControl) {
            //用于修饰密码输入框的键盘显示问题
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            //用于修饰输入框的键盘显示问题
            editText.setInputType(numberType ? InputType.TYPE_CLASS_NUMBER :
                    //用于修饰普通输入的键盘显示问题
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        //改变输入栏内容的位置
        if (centerHorizontal) {
            editText.setGravity(Gravity.CENTER);
        } else {
            editText.setGravity(Gravity.CENTER_VERTICAL);
        }

        // -1 is the "no icon" value. In that case the icon view keeps the visibility set in the
        // layout.
        if (leftIcon != -1) {
            leftIconView.setVisibility(VISIBLE);
            leftIconView.setImageResource(leftIcon);
        }

        //对输入框内容进行监听改变。
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The clear icon shows only while the field has text. Setting text from code also
            // passes through here.
            @Override
            public void afterTextChanged(Editable s) {
                //对删除按钮的优化
                if (deleteControl) {
                    if (!TextUtils.isEmpty(s)) {
                        deleteIcon.setVisibility(VISIBLE);
                    } else {
                        deleteIcon.setVisibility(GONE);
                    }
                }
            }
        });
    }

    //清空控件内容
    public void clear() {
        editText.setText("");
        deleteIcon.setVisibility(GONE);
    }

    /**
     * 切换密码的可见状态。对眼睛的图标的可视状态也进行了改变。
     */
    private void toggleEye() {
        // A selected eye shows the password as plain text through HideReturnsTransformationMethod.
        // An unselected eye masks it again.
        eyeIcon.setSelected(!eyeIcon.isSelected());
        if (eyeIcon.isSelected()) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        //密码可见性切换后光标仍在原来位置，需要重新更新光标位置到最后
        editText.setSelection(editText.length());
    }

    /**
     * 发送扩展按钮的单击事件。
     */
    private void notifyExtraButtonClick() {
        if (extraButtonListener != null) {
            extraButtonListener.onExtraButtonClick();
        }
    }

    /**
     * 开始倒计时。
     */
    public void startCountDown() {
        // The duration is restoreTimes seconds, so the default 60 gives 60000 ms, with a tick
        // every 1000 ms. Integer division shows whole seconds left: 59400 ms remaining shows "59
        // S".
        timer = new CountDownTimer(restoreTimes * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                String msg = String.format("%s S", millisUntilFinished / 1000);
                extraButton.setText(msg);
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the button goes back to the last allowed state passed
                // to setExtraButtonDependenceAllowed, not simply to enabled.
                timing = false;
                extraButton.setEnabled(extraButtonEnabled);
                extraButton.setText(R.string.send_again);
            }
        }.start();
        // While timing is true, setExtraButtonDependenceAllowed records its value but keeps the
        // button disabled.
        timing = true;
        extraButton.setEnabled(false);
    }

    /**
     * 为Editext添加TextWatcher类的接口实现
     *
     * @param watcher textWatcher接口实现类的对象
     */
    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    /**
     * 使EditText具备获取焦点的能力，可以通过代码或者触控事件来获取焦点。
     */
    public void requestInputFocus() {
        // Focusability is turned on before requestFocus, so the request can succeed even if the
        // layout made the field non-focusable.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.findFocus();
    }

    /**
     * 获取输入栏的内容
     *
     * @return 输入栏的内容。
     */
    public String getContent() {
        return editText.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // The checks compare ids resolved by name. The delete check stands apart from the if/else
        // chain that follows. So a delete click clears the text and then also reaches the final
        // branch.
        if (v.getId() == ResourceUtils.getResId(context, "iv_delete")) {
            clear();
        }
        // Of the views this listener is set on, only the clear icon reaches the final branch. The
        // eye and extra button are handled by their own branches.
        if (v.getId() == ResourceUtils.getResId(context, "iv_eye")) {
            toggleEye();
        } else if (v.getId() == ResourceUtils.getResId(context, "bt_extra")) {
            notifyExtraButtonClick();
        } else {
            //当用户触摸到孙控件out-boundary区域的时候，也需要能够实现输入栏获取焦点的操作
            requestInputFocus();
        }
    }

    /**
     * 当附属视图从当前页面切换掉以后，需要停止计时器
     */
    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops further onTick and onFinish calls. The timing flag and button text keep
        // whatever state they had.
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The underline reflects focus through its selected state only when it is both shown and
        // marked effective.
        if (showLine && lineEffective) {
            line.setSelected(hasFocus);
        }
    }

    /**
     * 设置输入栏的内容
     *
     * @param text 待设置的内容
     */
    public void setContent(String text) {
        // Updates the clear icon directly as well: visible for non-empty text, hidden for null or
        // empty text.
        editText.setText(text);
        if (deleteControl) {
            if (!TextUtils.isEmpty(text)) {
                deleteIcon.setVisibility(VISIBLE);
            } else {
                deleteIcon.setVisibility(GONE);
            }
        }
    }

    /**
     * 设置扩展按钮是否允许可用，倒计时期间始终不可用。
     *
     * @param allowed 是否允许可用的boolean值。
     */
    public void setExtraButtonDependenceAllowed(boolean allowed) {
        // The value is stored so that onFinish can apply it after a countdown. Until then the
        // button stays disabled while timing.
        extraButtonEnabled = allowed;
        extraButton.setEnabled(!timing && allowed);
    }

    /**
     * 设置EditText的ImeOptions
     *
     * @param imeOption 待设置的参数值。
     */
    public void setImeOptions(int imeOption) {
        editText.setImeOptions(imeOption);
    }

    /**
     * 为EditText设置EditorActionListener
     *
     * @param listener TextView的OnEditorActionListener实现类的对象
     */
    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    /**
     * 设置扩展按钮的单击监听接口实现类的对象。
     *
     * @param listener 按钮监听类的接口对象
     */
    public void setOnExtraButtonClickListener(OnExtraButtonClickListener listener) {
        extraButtonListener = listener;
    }

    /**
     * 设置倒计时的时常长度，单位为秒。
     *
     * @param restoreTimes 计量时常单位为S。
     */
    public void setRestoreTimes(int restoreTimes) {
        // The new length takes effect at the next startCountDown. A countdown already running
        // keeps its length.
        this.restoreTimes = restoreTimes;
    }

    /**
     * 设置密码开关的选中状态，并切换密码的可见性。
     *
     * @param selected 是否被选中的状态。
     */
    @Override
    public void setSelected(boolean selected) {
        // This override changes only the eye icon and the input type, not this layout's own
        // selected state. Unlike toggleEye, it switches the input type rather than the
        // transformation method.
        eyeIcon.setSelected(selected);
        editText.setInputType(eyeIcon.isSelected() ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Changing the input type can move the cursor, so it is placed back at the end of the
        // text.
        editText.setSelection(editText.length());
    }

    /**
     * 设置输入栏的当前光标选中位置。
     *
     * @param index 需要设定的位置。
     */
    public void setSelection(int index) {
        editText.setSelection(index);
    }
}
