/*
 * Collects a container id, fragment, arguments, tag and mode through chained setters, then
 * commit() builds and commits one FragmentTransaction from them. Mode defaults to REPLACE, and
 * nothing reaches the FragmentManager until commit().
 */
package vn.com.mimenix.projectbase.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

public class FragmentTransactionBuilder {
    public enum TransactionMode {
        ADD,
        REPLACE
    }
    private int containerId;
    private Fragment fragment;
    private Bundle args;

    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;

    private TransactionMode mode = TransactionMode.REPLACE;
    private boolean popBackStack = false;
    private boolean useBackStack = false;
    private String tag = null;
    private int transitionStyle = 0;
    private int enterAnim, exitAnim, popEnterAnim, popExitAnim;

    public FragmentTransactionBuilder(int containerId, FragmentManager fragmentManager, Fragment fragment) {
        this.fragment = fragment;
        this.containerId = containerId;
        this.fragmentManager = fragmentManager;
    }

    public FragmentTransactionBuilder addToBackStack() {
        this.useBackStack = true;
        return this;
    }

    public FragmentTransactionBuilder setArguments(Bundle args) {
        this.args = args;
        return this;
    }

    public FragmentTransactionBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public FragmentTransactionBuilder setMode(TransactionMode mode) {
        this.mode = mode;
        return this;
    }

    public void commit() {
        // The transaction is opened at commit time, so every setter called before it is applied.
        if (this.transaction == null) {
            this.transaction = this.fragmentManager.beginTransaction();
        }
        this.transaction.setTransition(this.transitionStyle);
        // Custom animations apply only when an enter or exit resource is positive; the
        // four-argument call then replaces the two-argument one so pop animations are set too.
        if(enterAnim > 0 || exitAnim > 0) {
            this.transaction.setCustomAnimations(enterAnim, exitAnim);
            if(popEnterAnim > 0 || popExitAnim > 0) {
                this.transaction.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim);
            }
        }
        if (this.args != null) {
            this.fragment.setArguments(this.args);
        }
        if (this.popBackStack) {
            // pop back stack inclusive
            this.fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        switch (this.mode) {
            case ADD:
                // ADD keeps the fragments already in the container; REPLACE removes them first.
                this.transaction.add(this.containerId, this.fragment);
                break;
            case REPLACE:
            default:
                this.transaction.replace(this.containerId, this.fragment);
                break;
        }
        if (this.useBackStack) {
            String backStateName;
            // The back-stack entry is named by the tag, or by the fragment's fully qualified class
            // name when the tag is null or empty; the tag is not passed to add or replace.
            if (TextUtils.isEmpty(this.tag)) {
                backStateName = this.fragment.getClass().getName();
            } else {
                backStateName = this.tag;
            }
            this.transaction.addToBackStack(backStateName);
        }
        this.transaction.commit();
    }
}
