/*
 * Shared state and navigation helpers for fragments. It holds account and profile info used to
 * decide VIP access, search keywords, a date, filter parameters and text handed to the search
 * screen. Each open method builds a fragment through its newInstance and passes it to showFragment
 * with the caller's addToBack, and openTab clears the back stack first. openSearchWith sets
 * sharedText before SearchFragment is shown, so the value is already present when the fragment
 * reads it.
 */
package com.vn.fenrabex.ui.fragment;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;

import com.vn.fenrabex.R;
import com.vn.fenrabex.app.HostActivity;
import com.vn.fenrabex.model.AccountInfo;
import com.vn.fenrabex.model.CategoryObject;
import com.vn.fenrabex.model.FilmObject;
import com.vn.fenrabex.model.UserProfile;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ShareViewModel extends BaseViewModel {
    /**
     * Protected so subclasses can read them; isVipUser checks accountInfo first.
     */
    protected AccountInfo accountInfo;
    protected UserProfile userProfile;
    private SingleLiveData<ArrayList<String>> keywords;
    private MutableLiveData<Date> date = new MutableLiveData<>();
    private MutableLiveData<HashMap<String, Integer>> filterParams = new MutableLiveData<>();
    private SingleLiveData<Boolean> enabled = new SingleLiveData<>();
    private MutableLiveData<String> sharedText;

    public ShareViewModel(Application application) {
        super(application);
    }

    public void setFilter(int flagIndex, int orderIndex) {
        // A new map is built on each call, with orderIndex under "strengths" and flagIndex under
        // "type". postValue allows calls from any thread.
        HashMap<String, Integer> params = new HashMap<>();
        params.put("strengths", orderIndex);
        params.put("type", flagIndex);

        filterParams.postValue(params);
    }

    public void playFilm(HostActivity activity, FilmObject film, int type, boolean addToBack) {
        // The fragment is shown only when film.isVip and isVipUser() are both true; every other
        // combination shows the string resource instead.
        if (film.isVip && isVipUser()) {
            PlayFilmFragment fragment = PlayFilmFragment.newInstance(film, type);

            activity.showFragment(fragment, addToBack);
        } else {
            activity.showMessage(R.string.v3_play_film_fragment_msg_2);
        }
    }

    public void playFilmDefault(HostActivity activity, FilmObject film, boolean addToBack) {
        // Fixes the type argument to 1.
        playFilm(activity, film, 1, addToBack);
    }

    public void playItem(HostActivity activity, CategoryObject item, boolean addToBack) {
        int type = item.getType();
        // Only type 4 opens a PlayItemFragment; every other type does nothing.
        switch (type) {
            case 4: {
                PlayItemFragment fragment = PlayItemFragment.newInstance(item);
                activity.showFragment(fragment, addToBack);
            }
            break;
        }
    }

    public void openSearchWith(HostActivity activity, String text, boolean addToBack) {
        getSharedText().setValue(text);
        SearchFragment fragment = SearchFragment.newInstance();
        activity.showFragment(fragment, addToBack);
    }

    public void openCategory(HostActivity activity, boolean addToBack) {
        CategoryFragment fragment = CategoryFragment.newInstance();
        activity.showFragment(fragment, addToBack);
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public void setKeywords(ArrayList<String> keywords) {
        getKeywords().setValue(keywords);
    }

    public void setDate(Date date) {
        this.date.postValue(date);
    }

    @Override
    protected void onCleared() {
        // After clearing, getKeywords recreates its holder lazily, but getDate and getFilterParams
        // return null.
        super.onCleared();
        keywords = null;
        date = null;
        filterParams = null;
    }

    public void openItem(HostActivity activity, CategoryObject item, boolean addToBack) {
        AppFragment target = null;
        // Types 0 and 3 open ItemDetailFragment, type 4 returns without navigating (playItem
        // handles it), and any other type opens ItemListFragment.
        switch (item.getType()) {
            case 0:
                target = ItemDetailFragment.newInstance(item);
                break;
            case 3:
                target = ItemDetailFragment.newInstance(item);
                break;
            case 4:
                return;
            default:
                target = ItemListFragment.newInstance(item);
                break;
        }
        activity.showFragment(target, addToBack);
    }

    public void openSection(HostActivity activity, boolean addToBack) {
        SectionFragment fragment = SectionFragment.newInstance();
        activity.showFragment(fragment, addToBack);
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void openPage(HostActivity activity, boolean addToBack) {
        // The cast makes Java pick the String overload of newInstance for the null argument.
        PageFragment fragment = PageFragment.newInstance((String) null);
        activity.showFragment(fragment, addToBack);
    }

    public void openList(HostActivity activity, boolean addToBack) {
        ListScreenFragment fragment = ListScreenFragment.newInstance();
        activity.showFragment(fragment, addToBack);
    }

    public boolean hasAccountInfo() {
        return accountInfo != null;
    }

    public void openTab(HostActivity activity, boolean addToBack) {
        // Earlier screens are dropped from the back stack before the tab fragment is shown.
        activity.clearBackStack();
        TabFragment fragment = TabFragment.newInstance();
        activity.showFragment(fragment, addToBack);
    }

    public boolean hasUserProfile() {
        return userProfile != null;
    }

    public void openQueue(HostActivity activity, boolean addToBack) {
        QueueFragment fragment = QueueFragment.newInstance();
        activity.showFragment(fragment, addToBack);
    }

    /**
     * When accountInfo is set, its isVip decides and userProfile is never consulted. With neither
     * set, the user counts as non-VIP.
     */
    public boolean isVipUser() {
        if (hasAccountInfo()) {
            return accountInfo.isVip;
        } else if (hasUserProfile()) {
            return userProfile.isVip;
        } else {
            return false;
        }
    }

    /**
     * Declared as MutableLiveData but created as SingleLiveData.
     */
    public MutableLiveData<ArrayList<String>> getKeywords() {
        // The lazy creation also brings keywords back after onCleared sets it to null.
        if (keywords == null) {
            keywords = new SingleLiveData<>();
        }
        return keywords;
    }

    public MutableLiveData<Date> getDate() {
        return date;
    }

    public MutableLiveData<HashMap<String, Integer>> getFilterParams() {
        return filterParams;
    }

    public MutableLiveData<String> getSharedText() {
        // Created on first use, which can be the setValue call in openSearchWith.
        if (sharedText == null) {
            sharedText = new MutableLiveData<>();
        }
        return sharedText;
    }
}
