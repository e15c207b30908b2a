/*
 * Loads film lists and film categories from a Room cache, falling back to the API, and publishes
 * them through LiveData. Each film list is identified by a cache key built from the request type
 * plus an optional category id and keyword; that key reads cached rows, stamps rows saved after a
 * network fetch and deletes them. A cache read is served only when it fills a whole page;
 * otherwise requestFilms calls the API, saves non-empty results in the background and publishes
 * them. Results go to a caller-given LiveData or, when that is null, to the per-type LiveData
 * picked by postFilms.
 */
package com.vn.fenrabex.ui.fragment;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import com.vn.fenrabex.R;
import com.vn.fenrabex.api.ApiRequestListener;
import com.vn.fenrabex.api.ApiResponse;
import com.vn.fenrabex.api.CategoryRequest;
import com.vn.fenrabex.api.PagedRequest;
import com.vn.fenrabex.api.RequestTask;
import com.vn.fenrabex.db.Db;
import com.vn.fenrabex.model.FilmCategory;
import com.vn.fenrabex.model.FilmCategoryList;
import com.vn.fenrabex.model.FilmObject;

import net.zennomex.core.util.KeyEncoder;
import net.zennomex.rx.DisposableManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FilmsViewModel extends BaseViewModel {
    private MutableLiveData<List<FilmCategory>> categories;
    /**
     * The six per-type lists are created eagerly because postFilms writes to them directly; the
     * category, search and selection holders are created lazily by their getters.
     */
    private MutableLiveData<FilmListResult> latestFilms = new MutableLiveData<>();
    private MutableLiveData<FilmListResult> retailFilms = new MutableLiveData<>();
    private MutableLiveData<FilmListResult> dramaFilms = new MutableLiveData<>();
    private MutableLiveData<FilmListResult> hotFilms = new MutableLiveData<>();
    private MutableLiveData<FilmListResult> favouriteFilms = new MutableLiveData<>();
    private MutableLiveData<FilmListResult> theaterFilms = new MutableLiveData<>();
    private MutableLiveData<FilmListResult> searchResults;
    /**
     * Holds the handle of the most recent cache read only. The next read's subscription replaces
     * it.
     * A new read disposes it only when both read the same key, so another list's read finishes.
     */
    private io.reactivex.disposables.Disposable disposable;
    private String disposableKey;

    private SingleLiveData<FilmCategory> selectedFilm;

    public FilmsViewModel(Application application) {
        super(application);
    }

    /**
     * The category part is added only for a non-empty id other than "-1", and the keyword part
     * only for a non-empty keyword; the whole string is then lowercased and passed to
     * KeyEncoder.encode. For example "film/drama" with cateId "7" and keyword "Tom" becomes
     * "film/drama/c_7/s_Tom", then "film/drama/c_7/s_tom" before encoding. With cateId "-1" and no
     * keyword it stays "film/drama". Because of the lowercasing, keywords that differ only in case
     * share one entry.
     */
    private String buildCacheKey(String requestType, String cateId, String keyword) {
        String part = "";
        // "-1" is the id that fetchCategories gives the leading all-categories item, so choosing
        // it gives the same key, and in requestFilms the same query, as passing no category.
        if (cateId != null && !cateId.equals("") && !cateId.equals("-1")) {
            part = "/c_" + cateId;
            requestType += part;
        }

        if (keyword != null && !keyword.equals("")) {
            part = "/s_" + keyword;
            requestType += part;
        }

        requestType = KeyEncoder.encode(requestType.toLowerCase());
        return requestType;
    }

    /**
     * Reads one page of cached films for the key, then either publishes it or falls through to
     * requestFilms with the same arguments. requestCallback.onStart fires before the read, and
     * requestCallback.onError is reached only through the network path.
     */
    private void loadFilmsFromDb(final Context context, final String requestType, final int page, final int limit, final boolean orderDesc, final MutableLiveData<FilmListResult> liveData, final String cateId, final String keyword, final RequestCallback requestCallback) {
        // tHour is 3,600,000 ms, so hourAgo is one hour before this call; it is handed to getFilms
        // along with the key, page and limit.
        final long tHour = 1000 * 60 * 60l;
        final long now = System.currentTimeMillis();
        final long hourAgo = now - tHour;

        Db db = Db.getInstance(context);

        // Only a still-running read for the same key is cancelled, so reloading one list drops its
        // earlier read. The key is rebuilt here because disposableKey holds the encoded form.
        if (disposable != null && !disposable.isDisposed() && buildCacheKey(requestType, cateId, keyword).equals(disposableKey)) {
            disposable.dispose();
        }

        if (requestCallback != null) {
            requestCallback.onStart();
        }

        // The read is subscribed on the io scheduler and observed on the main thread, so the
        // observer's callbacks run on the main thread, where liveData.setValue may be called.
        db.filmDao().getFilms(buildCacheKey(requestType, cateId, keyword), hourAgo, page, limit)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.SingleObserver<List<FilmObject>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        if (d != null) {
                            disposable = d;
                            disposableKey = buildCacheKey(requestType, cateId, keyword);
                            // Registered with DisposableManager as well as kept in the field.
                            DisposableManager.getInstance().add(d);
                        }
                    }

                    @Override
                    public void onSuccess(List<FilmObject> films) {
                        // Cached films are used only when they fill a whole page, otherwise the API is asked
                        if (films.size() > 0 && films.size() >= limit) {
                            // A null liveData means the call came through loadFilms, so the list
                            // is routed by requestType. Integer.MAX_VALUE as the page marks a
                            // result served from the cache rather than from an API response.
                            if (liveData == null) {
                                postFilms(requestType, films, Integer.MAX_VALUE);
                            } else {
                                FilmListResult result = new FilmListResult(Integer.MAX_VALUE, films);
                                liveData.setValue(result);
                            }
                        } else {
                            // With limit 20, a read returning 12 rows, or none, takes this path
                            // and asks the API for the same page. The size > 0 check sends an
                            // empty read to the API even when limit is 0.
                            requestFilms(context, requestType, page, limit, orderDesc, liveData, cateId, keyword, requestCallback);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // This exception is handled as a cache miss, the same as a short list. Any
                        // other error ends the load here without reaching requestCallback.
                        if (e instanceof android.arch.persistence.room.EmptyResultSetException) {
                            requestFilms(context, requestType, page, limit, orderDesc, liveData, cateId, keyword, requestCallback);
                        }
                    }
                });
    }

    /**
     * Passes null for liveData, cateId and keyword, so the cache key is the bare request type and
     * results are routed through postFilms.
     */
    private void loadFilms(final Context context, final String requestType, final int page, final int limit, final boolean orderDesc, final RequestCallback requestCallback) {
        loadFilmsFromDb(context, requestType, page, limit, orderDesc, null, null, null, requestCallback);
    }

    /**
     * storeCategories runs on the io scheduler. Errors are only printed, and the categories
     * already posted to observers stay as they are.
     */
    private void saveCategoriesAsync(final Context context, final ArrayList<FilmCategory> array) {
        io.reactivex.Completable.fromAction(() -> storeCategories(context, array))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.CompletableObserver() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        DisposableManager.getInstance().add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same pattern as saveCategoriesAsync; the key is written into each film as filmType by
     * storeFilms.
     */
    private void saveFilmsAsync(final Context context, final ArrayList<FilmObject> array, final String key) {
        io.reactivex.Completable.fromAction(() -> storeFilms(context, array, key))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.CompletableObserver() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        DisposableManager.getInstance().add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * requestType must equal one of the six literal strings exactly, not the lowercased or encoded
     * key. Any other type, such as the one searchFilms uses, is dropped here. postValue lets this
     * be called from any thread.
     */
    private void postFilms(String requestType, List<FilmObject> films, int page) {
        FilmListResult result = new FilmListResult(page, films);

        MutableLiveData<FilmListResult> target;
        switch (requestType) {
            case "film/lastes": target = latestFilms;break;
            case "film/retail": target = retailFilms;break;
            case "film/drama": target = dramaFilms;break;
            case "film/hot": target = hotFilms;break;
            case "film/myfavourite": target = favouriteFilms;break;
            case "film/theaters": target = theaterFilms;break;
            default: return;
        }

        target.postValue(result);
    }

    /**
     * Calls the API for one page. The category_id and keyword params follow the same conditions as
     * buildCacheKey, so the request and the key its results are saved under describe the same
     * list. The LinkedHashMap keeps category_id before keyword.
     */
    private void requestFilms(final Context context, final String requestType, final int page, final int limit, final boolean orderDesc, final MutableLiveData<FilmListResult> liveData, final String cateId, final String keyword, final RequestCallback requestCallback) {
        RequestTask requestTask = new RequestTask();

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (cateId != null && !cateId.equals("") && !cateId.equals("-1")) {
            params.put("category_id", cateId);
        }

        if (keyword != null && !keyword.equals("")) {
            params.put("keyword", keyword);
        }

        PagedRequest.ApiCallback callback = new PagedRequest.ApiCallback<FilmObject>() {
            @Override
            public void onResult(boolean isSuccess, String msg, ArrayList<FilmObject> objects, ApiResponse response) {
                // Empty pages are not written, so the cache holds no empty entry for the key.
                if (objects.size() > 0) {
                    saveFilmsAsync(context, objects, buildCacheKey(requestType, cateId, keyword));
                }
                if (liveData == null) {
                    // API results carry response.page, unlike the Integer.MAX_VALUE used for cache
                    // hits.
                    postFilms(requestType, objects, response.page);
                } else {
                    FilmListResult result = new FilmListResult(response.page, objects);
                    liveData.setValue(result);
                }
            }

            @Override
            public void onStart() {
                if (requestCallback != null) {
                    requestCallback.onStart();
                }
            }

            @Override
            public void onError(String error, ApiResponse response) {
                if (requestCallback != null) {
                    requestCallback.onError(error, response);
                }
            }
        };

        requestTask.execute(context, requestType, params, page, limit, orderDesc, FilmObject.class, null, callback);
    }

    private void deleteCacheEntry(final Context context, final String requestType, final String cateId, final String keyword) {
        // The delete runs on the calling thread; removeCachedFilms calls it from the io scheduler.
        Db.getInstance(context).filmDao().deleteByType(buildCacheKey(requestType, cateId, keyword));
    }

    /**
     * Every category gets the same save time in lastUpdate before the list goes to
     * updateCategories and then insertCategories. The list includes the "-1" item that
     * fetchCategories prepends.
     */
    private static void storeCategories(final Context context, final ArrayList<FilmCategory> array) {
        Db db = Db.getInstance(context);
        long now = System.currentTimeMillis();
        for (FilmCategory obj : array) {
            obj.lastUpdate = now;
        }
        db.categoryDao().updateCategories(array);
        db.categoryDao().insertCategories(array);
    }

    /**
     * Also writes the cache key into filmType, so saved rows carry the same key that
     * loadFilmsFromDb passes to getFilms. The objects are changed in place, and they are the same
     * instances requestFilms publishes.
     */
    private static void storeFilms(final Context context, final ArrayList<FilmObject> array, final String key) {
        Db db = Db.getInstance(context);
        long now = System.currentTimeMillis();
        for (FilmObject obj : array) {
            obj.lastUpdate = now;
            obj.filmType = key;
        }
        db.filmDao().updateFilms(array);
        db.filmDao().insertFilms(array);
    }

    /**
     * Category counterpart of loadFilmsFromDb, using the same one-hour cutoff. fetchCategories is
     * called when nothing comes back, either as an empty list or as EmptyResultSetException. Any
     * other error leaves getCategories unchanged.
     */
    private void fetchCategoriesFromDb(final Context context) {
        final long tHour = 1000 * 60 * 60l;
        final long now = System.currentTimeMillis();
        final long hourAgo = now - tHour;

        Db db = Db.getInstance(context);

        db.categoryDao()
                .getCategories(hourAgo)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.SingleObserver<List<FilmCategory>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        DisposableManager.getInstance().add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof android.arch.persistence.room.EmptyResultSetException) {
                            fetchCategories(context);
                        }
                    }

                    @Override
                    public void onSuccess(List<FilmCategory> array) {
                        if (array.size() > 0) {
                            getCategories().postValue(array);
                        } else {
                            fetchCategories(context);
                        }
                    }
                });
    }

    public void loadCategories(final Context context) {
        fetchCategoriesFromDb(context);
    }

    public void loadLatestFilms(final Context context, final int page, final int limit, final RequestCallback requestCallback) {
        // The type string matches a postFilms case exactly, so results reach latestFilms. Films
        // are requested with orderDesc true.
        loadFilms(context, "film/lastes", page, limit, true, requestCallback);
    }

    public void searchFilms(final Context context, final String keyword, final int page, final int limit, final RequestCallback requestCallback) {
        // The search is by keyword only, and results go to getSearchResults. Entries are cached
        // per keyword, ignoring case, through the key.
        loadFilmsFromDb(context, "search/searchFillter", page, limit, true, getSearchResults(), null, keyword, requestCallback);
    }

    public void removeCachedFilmsByCategory(final Context context, final String requestType, final String cateId) {
        removeCachedFilms(context, requestType, cateId, null);
    }

    public void loadFilmsInCategory(final Context context, final String requestType, final String cateId, final int page, final int limit, final RequestCallback requestCallback) {
        // Results go to getSearchResults, the same LiveData that searchFilms uses, so its
        // observers receive both kinds of list.
        loadFilmsFromDb(context, requestType, page, limit, true, getSearchResults(), cateId, null, requestCallback);
    }

    public void removeCachedFilms(final Context context, final String requestType, final String cateId, final String keyword) {
        // The key is built with the same rules as when loading, so the arguments must match the
        // ones a list was loaded with for its entry to be deleted. The delete runs on the io
        // scheduler, and errors are only printed.
        io.reactivex.Completable.fromAction(() -> deleteCacheEntry(context, requestType, cateId, keyword))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.CompletableObserver() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        DisposableManager.getInstance().add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    /**
     * Reports only start and failure; loaded films arrive through LiveData.
     */
    public interface RequestCallback {
        void onStart();
        void onError(String error, ApiResponse response);
    }

    public static class FilmListResult {
        private int page;
        private List<FilmObject> films;

        public FilmListResult(int page, List<FilmObject> films) {
            this.page = page;
            this.films = films;
        }

        public int getPage() {
            return page;
        }

        public List<FilmObject> getFilms() {
            return films;
        }
    }

    /**
     * Calls the category API directly, without the cache. On success the "-1" all-categories item
     * is put first, published and saved with the rest. On failure or error null is posted, so
     * observers must handle a null list.
     */
    public void fetchCategories(final Context context) {
        new CategoryRequest(context).fetchCategories(new ApiRequestListener() {
            @Override
            public void onResult(boolean isSuccess, String msg, ApiResponse response) {
                // parseObject runs before isSuccess is checked, and null data is handled as a
                // failure.
                FilmCategoryList data = response.parseObject(FilmCategoryList.class);
                if (isSuccess && data != null) {
                    data.items.add(0, new FilmCategory("-1", context.getString(R.string.fillter_all)));
                    getCategories().postValue(data.items);
                    saveCategoriesAsync(context, data.items);
                } else {
                    getCategories().postValue(null);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(String error, ApiResponse response) {
                getCategories().postValue(null);
            }
        });
    }

    /**
     * Created on first use; both the cache path and the network path post into it.
     */
    public MutableLiveData<List<FilmCategory>> getCategories(){
        if (categories == null) {
            categories = new MutableLiveData<>();
        }
        return categories;
    }

    public SingleLiveData<FilmCategory> getSelectedFilm() {
        if (selectedFilm == null) {
            selectedFilm = new SingleLiveData<>();
        }
        return selectedFilm;
    }

    public MutableLiveData<FilmListResult> getSearchResults() {
        if (searchResults == null) {
            searchResults = new MutableLiveData<>();
        }
        return searchResults;
    }

    public MutableLiveData<FilmListResult> getLatestFilms() {
        return latestFilms;
    }
}
