/*
 * Abstract activity base whose concrete subclasses must handle view clicks.
 */
package com.dorvadex.android.livehome.base;

import android.app.Activity;
import android.view.View;

public abstract class BaseActivity extends Activity implements View.OnClickListener{

}
