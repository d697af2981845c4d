/*
 * Hosts a customer search screen: a text field at the top drives a CustomerSearchFragment placed
 * in flMain, and every edit sends the field's whole current text to that fragment. The fragment
 * must exist before any text event arrives, so initView creates and commits it before it wires the
 * listeners. Cancel hides the keyboard and then closes the screen.
 */
package com.garlelor.ui.activity.customer

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.gyf.immersionbar.ImmersionBar
import com.garlelor.R
import com.garlelor.ui.activity.base.BaseActivity
import com.garlelor.ui.fragment.content.CustomerSearchFragment
import kotlinx.android.synthetic.main.activity_customer_search.*

class CustomerSearchActivity : BaseActivity() {

    // Set in initView, and reqeustSearch reads it, so no search can run before initView has
    // finished.
    lateinit var fragment: CustomerSearchFragment

    override fun getRootLayout(): Int {
        return R.layout.activity_customer_search
    }

    override fun initData() {
    }

    override fun initView() {
        ImmersionBar
            .with(context)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true, 0.2f)
            .statusBarColor(R.color.color_ffffff)
            .init()

        fragment = CustomerSearchFragment.newInstance(false)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.flMain, fragment)
        // commitNow attaches the fragment synchronously, so refreshData can be called as soon as
        // the first text change arrives.
        transaction.commitNow()

        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(strContent: Editable) {
                // Runs after every edit, including the empty string that results when img_close
                // clears the field.
                reqeustSearch(strContent.toString())

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        val listener =
            View.OnClickListener { view ->
                when (view.id) {
                    R.id.img_close -> et_search.setText("")
                    R.id.tv_cancel -> checkClosePage()
                    R.id.tv_search -> reqeustSearch(et_search.text.toString())
                }
            }
        tv_cancel.setOnClickListener(listener)
        img_close.setOnClickListener(listener)

    }

    private fun reqeustSearch(target: String) {
        fragment.refreshData(target)
    }

    private fun checkClosePage() {
        // The keyboard is hidden before finish, so it does not stay open after the screen closes.
        clearFocus()
        finish()
    }

    private fun clearFocus() {
        et_search.clearFocus()
        val imeMgr = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Only asks the input service to hide the keyboard when it reports being active, using the
        // field's window token.
        if (imeMgr.isActive) {
            imeMgr.hideSoftInputFromWindow(et_search.windowToken, 0)
        }
    }

}
