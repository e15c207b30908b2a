/*
 * Shows one film's detail screen. It reads a Film passed under "film_extra" in the fragment
 * arguments, fetches the full record by its id, and fills text views, a thumbnail and three
 * horizontal lists from the reply. loadFilm is the entry point and is called from both initViews
 * and onRestoreState. Only its successful result sets the film field, which bindFilm, the shared
 * click listener and every request method then read, so none of them can work before a load
 * succeeds. Each button action sends a server request whose callbacks show progress and toasts.
 * Playback starts PlayActivity with the first stream source returned, and a failed film load
 * closes the screen through a back press.
 */
package com.vn.fenrabex.film;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import analytics.AnalyticsManager;

import com.squareup.picasso.Picasso;
import com.vn.fenrabex.R;
import com.vn.fenrabex.api.FilmRequest;
import com.vn.fenrabex.app.MainActivity;
import com.vn.fenrabex.app.PlayActivity;
import com.vn.fenrabex.utils.AppUtils;
import com.vn.fenrabex.model.ChapterItem;
import com.vn.fenrabex.model.Film;
import com.vn.fenrabex.model.ServerItem;
import com.vn.fenrabex.model.StreamSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.util.TextUtils;

import vn.com.mimenix.projectbase.BaseFragment;
import vn.com.mimenix.projectbase.adapter.BaseRecyclerAdapter;
import vn.com.mimenix.projectbase.adapter.ListItem;
import vn.com.mimenix.projectbase.network.ApiResponse;
import vn.com.mimenix.projectbase.network.request.ListCallback;
import vn.com.mimenix.projectbase.network.request.Param;
import vn.com.mimenix.projectbase.network.request.RequestBuilder;
import vn.com.mimenix.projectbase.network.request.RequestManager;
import vn.com.mimenix.projectbase.network.request.ResponseCallback;

public class FilmDetailFragment extends BaseFragment {

    private TextView titleView;
    private TextView descriptionView;
    private TextView actorView;
    private TextView directorView;
    private TextView categoryView;
    private TextView ratingView;
    private TextView countryView;
    private TextView viewCountView;
    private ImageView thumbView;

    private RecyclerView chapterList;
    private RecyclerView relateList;
    private RecyclerView serverList;
    private Button likeButton;

    /**
     * Null until loadFilm's request succeeds, then replaced by the Film parsed from the server
     * reply rather than the one in the arguments; only id is taken from the argument copy.
     */
    private Film film;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_film_detail;
    }

    @Override
    protected void initViews() {
        // Every button shares clickListener, which switches on the view id; an id with no case,
        // such as bt_comment, falls to default and does nothing.
        rootView.findViewById(R.id.bt_watch_film).setOnClickListener(clickListener);
        rootView.findViewById(R.id.bt_comment).setOnClickListener(clickListener);
        rootView.findViewById(R.id.bt_share).setOnClickListener(clickListener);

        rootView.findViewById(R.id.bt_error).setOnClickListener(clickListener);
        rootView.findViewById(R.id.bt_like).setOnClickListener(clickListener);

        // Kept as a field because bindFilm and toggleFavourite both set its selected state to
        // mirror the film's favourite flag.
        likeButton = (Button) rootView.findViewById(R.id.bt_like);
        likeButton.setOnClickListener(clickListener);

        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        descriptionView = (TextView) rootView.findViewById(R.id.tv_description);
        thumbView = (ImageView) rootView.findViewById(R.id.thumb);
        categoryView = (TextView) rootView.findViewById(R.id.tv_category);
        actorView = (TextView) rootView.findViewById(R.id.tv_actor);
        directorView = (TextView) rootView.findViewById(R.id.tv_director);
        ratingView = (TextView) rootView.findViewById(R.id.tv_rating);
        countryView = (TextView) rootView.findViewById(R.id.tv_country);
        viewCountView = (TextView) rootView.findViewById(R.id.tv_view_count);
        chapterList = (RecyclerView) rootView.findViewById(R.id.list_chap);
        relateList = (RecyclerView) rootView.findViewById(R.id.list_film_relate);
        serverList = (RecyclerView) rootView.findViewById(R.id.list_server);

        // Horizontal lists; bindFilm sets a new horizontal manager again when it fills each list.
        chapterList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        serverList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // relateList has no layout manager until bindFilm runs, so a focus change before then
        // reaches the handler's NullPointerException catch.
        attachFocusHandler(relateList);
        attachFocusHandler(serverList);
        attachFocusHandler(chapterList);
        // Called last so every view field is found before the request's callbacks can call
        // bindFilm.
        loadFilm();
    }

    @Override
    public boolean onRestoreState(Bundle savedInstanceState) {
        // Copies the saved film back into the arguments because loadFilm only reads from there;
        // returns true only when a saved film was found and a reload was started.
        if (savedInstanceState != null && savedInstanceState.getSerializable("film_extra") != null) {
            getArguments().putSerializable("film_extra", savedInstanceState.getSerializable("film_extra"));
            loadFilm();
            return true;
        }
        return false;
    }

    private void bindFilm() {
        // The event label joins id and title, so id 42 with title "Rain" gives "Film: [42] -
        // Rain".
        AnalyticsManager.getInstance().sendEvent("Film: [" + film.id + "] - " + film.title, "film", "view");

        titleView.setText(film.title);
        likeButton.setSelected(film.isFavourite());
        // A null or empty description hides the view entirely instead of showing a blank block.
        if (TextUtils.isEmpty(film.description)) {
            descriptionView.setVisibility(View.GONE);
        } else {
            // The description is parsed as HTML, so tags in the server text become formatting.
            descriptionView.setText(Html.fromHtml(film.description));
            descriptionView.setVisibility(View.VISIBLE);
        }
        // The same drawable serves while loading and on a failed load, so a broken thumbnail URL
        // looks like a pending one.
        Picasso.with(getContext())
                .load(film.getThumbUrl())
                .placeholder(R.drawable.drawable_plate_holder)
                .error(R.drawable.drawable_plate_holder)
                .into(thumbView);

        // Each resource string is a format with one argument; the formatted result is parsed as
        // HTML, so markup in the resource or in the film value is rendered.
        categoryView.setText(Html.fromHtml(String.format(getString(R.string.film_detail_category), film.category)));
        actorView.setText(Html.fromHtml(String.format(getString(R.string.film_detail_actor), film.actors)));
        directorView.setText(Html.fromHtml(String.format(getString(R.string.film_detail_director), film.director)));
        ratingView.setText(Html.fromHtml(String.format(getString(R.string.film_detail_rating), film.rate)));
        countryView.setText(Html.fromHtml(String.format(getString(R.string.film_detail_country), film.nation)));
        viewCountView.setText(Html.fromHtml(String.format(getString(R.string.film_detail_viewcount), film.viewCount)));

        ArrayList<ListItem> chapterItems = new ArrayList<>();
        // One ChapterItem per episode with indices 0 to episodes - 1; zero or a negative count
        // gives an empty list.
        for (int i = 0; i < film.episodes; i++) {
            chapterItems.add(new ChapterItem(i));
        }
        // The chapter row is shown only for more than one episode; a single-episode film hides it
        // and plays through the watch button instead.
        if(chapterItems.size()>1){
            rootView.findViewById(R.id.chap).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.list_chap).setVisibility(View.VISIBLE);

            BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<>(getActivity(), chapterItems);
            adapter.setShowError(false)
                    .setHasMore(false)
                    .setShowNoData(false)
                    .setPadding(getResources().getDimensionPixelSize(R.dimen.padding_half_small));
            chapterList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            adapter.setItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                    // Positions are zero-based while episodes are requested from 1, so tapping
                    // position 2 requests episode 3.
                    playEpisode(position + 1);
                }
            });
            chapterList.setAdapter(adapter);
        }else{
            rootView.findViewById(R.id.chap).setVisibility(View.GONE);
            rootView.findViewById(R.id.list_chap).setVisibility(View.GONE);
        }


        // Built like the chapter list, but no item click listener is set, so tapping a server item
        // triggers nothing here.
        ArrayList<ListItem> serverItems = new ArrayList<>();
        for (int i = 0; i < film.serverCount; i++) {
            serverItems.add(new ServerItem(i));
        }
        if(serverItems.size()>1){
            rootView.findViewById(R.id.server).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.list_server).setVisibility(View.VISIBLE);

            BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<>(getActivity(), serverItems);
            adapter.setShowError(false)
                    .setHasMore(false)
                    .setShowNoData(false)
                    .setPadding(getResources().getDimensionPixelSize(R.dimen.padding_half_small));
            serverList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            serverList.setAdapter(adapter);
        }else{
            rootView.findViewById(R.id.server).setVisibility(View.GONE);
            rootView.findViewById(R.id.list_server).setVisibility(View.GONE);
        }


        // Unlike the two lists above, this adapter loads its own data from "film/getRelate" with
        // the film id and parses each item as a Film; it does not turn off the error or has-more
        // display.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(getActivity());
        adapter.setUrl("film/getRelate")
                .setParams(RequestManager.toParams(Param.of("id", film.id)))
                .setShowNoData(false)
                .setItemClass(Film.class)
                .setPadding(getResources().getDimensionPixelSize(R.dimen.padding_half_small));
        relateList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        relateList.setAdapter(adapter);
    }

    /**
     * A field initializer, so it already exists when initViews attaches it to the buttons.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.bt_watch_film: {
                    // -1 means no specific episode; loadStreaming then sends only the film id.
                    playEpisode(-1);
                    break;
                }
                case R.id.bt_share: {
                    AppUtils.shareText(film.urlShare, getActivity());
                    break;
                }
                case R.id.bt_error: {
                    reportFilm();
                    break;
                }
                case R.id.bt_like: {
                    toggleFavourite();
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void reportFilm() {
        // Object.class is passed as the response type because only the success flag and message
        // are used.
        final RequestBuilder request = new RequestBuilder("film/report", Object.class, getActivity(), this);
        request.params = RequestManager.toParams(Param.of("id", film.id));
        request.callback = new ResponseCallback() {
            @Override
            public void onStart() {
                // The dialog is cancelable; cancelling it looks up requests registered under this
                // request's resolved URL.
                parentActivity.showProgress(getBaseActivity().getString(R.string.reporting_film_error), true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        RequestManager.getInstance().getRequestsByTag(request.resolveUrl());
                    }
                });
            }

            @Override
            public void onError(String message) {
                // Network errors and server-side failures both end by dismissing the dialog and
                // toasting the message text.
                parentActivity.dismissProgress();
                parentActivity.showToast(message);
            }

            @Override
            public void onResult(boolean succeed, String message, ApiResponse response) {
                parentActivity.dismissProgress();
                if (succeed) {
                    parentActivity.showToast(R.string.send_report_film_success);
                } else {
                    parentActivity.showToast(message);
                }

            }
        };
        request.execute();
    }

    private void loadFilm() {
        // Without a film in the arguments no request is made and the screen stays unbound.
        if (getArguments() != null && getArguments().getSerializable("film_extra") != null) {
            Film seletedFilm = (Film) getArguments().getSerializable("film_extra");
            // Built with the static MainActivity instance rather than this fragment's activity.
            FilmRequest request = new FilmRequest(MainActivity.instance);
            request.addParam("id", seletedFilm.id);
            request.loadDetail(new ResponseCallback() {
                @Override
                public void onStart() {
                    // Cancelling the loading dialog leaves the screen, since nothing can be shown
                    // without the film; the null check covers a fragment already detached.
                    parentActivity.showProgress("Đang tải thông tin film", true, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (getBaseActivity() != null) {
                                getBaseActivity().onBackPressed();
                            }
                        }
                    });
                }

                @Override
                public void onError(String message) {
                    parentActivity.dismissProgress();
                    parentActivity.showToast(message);
                    // A failed load closes the screen, so the user is never left on an unbound
                    // detail view.
                    parentActivity.onBackPressed();
                }

                @Override
                public void onResult(boolean succeed, String message, ApiResponse response) {
                    parentActivity.dismissProgress();
                    if (succeed) {
                        // film must be assigned before bindFilm, which reads it throughout.
                        film = response.parseObject(Film.class);
                        bindFilm();
                    } else {
                        parentActivity.showToast(message);
                        parentActivity.onBackPressed();
                    }
                }
            });
        }
    }

    // Hands focus from the list itself to one of its children
    private void attachFocusHandler(final RecyclerView recyclerView) {
        // When the list itself takes focus, focus moves to its first visible child so that key
        // navigation lands on an item.
        recyclerView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The catch also covers a list whose layout manager is still null.
                try {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // findViewByPosition returns null for a position with no attached view, and
                    // focus then stays on the list.
                    View scrollToView = linearLayoutManager.findViewByPosition(linearLayoutManager.findFirstVisibleItemPosition());
                    if (scrollToView != null) {
                        scrollToView.requestFocus();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void toggleFavourite() {
        final RequestBuilder request = new RequestBuilder("film/favourite", Object.class, getActivity(), this);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("id", film.id);
        // Sends the target state, not the current one: a film marked favourite sends "0",
        // otherwise "1".
        params.put("favourite", film.isFavourite() ? String.valueOf(0) : String.valueOf(1));

        // The three messages are chosen once from the state at click time, so they describe the
        // requested change even though film.favourite flips before the success toast is seen.
        final String processMessage = film.isFavourite() ? "Đang thực hiện bỏ yêu thích..." : "Đang thực hiện yêu thích";
        final String successMessage = film.isFavourite() ? "Bỏ yêu thích thành công" : "Yêu thích thành công";
        final String errorMessage = film.isFavourite() ? "Bỏ yêu thích không thành công" : "Yêu thích không thành công";
        request.callback = new ResponseCallback() {
            @Override
            public void onStart() {
                parentActivity.showProgress(processMessage, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        RequestManager.getInstance().getRequestsByTag(request.resolveUrl());
                    }
                });
            }

            @Override
            public void onError(String message) {
                parentActivity.dismissProgress();
                parentActivity.showToast(errorMessage);
            }

            @Override
            public void onResult(boolean succeed, String message, ApiResponse response) {
                parentActivity.dismissProgress();
                if (succeed) {
                    parentActivity.showToast(successMessage);
                    // Local state flips only after server success. Example: favourite 1 sends "0",
                    // and on success favourite becomes 0 and the button is deselected.
                    film.favourite = film.isFavourite() ? 0 : 1;
                    likeButton.setSelected(film.isFavourite());
                } else {
                    parentActivity.showToast(errorMessage);
                }
            }
        };
        // Params are set through setParams here, while the other requests assign the params field
        // directly.
        request.setParams(params);
        request.execute();
    }

    private void loadStreaming(final int episode) {
        // StreamSource.class is the item type for the list reply that executeList parses.
        final RequestBuilder request = new RequestBuilder("film/GetStreaming", StreamSource.class, getActivity(), this);
        request.params = RequestManager.toParams(Param.of("id", film.id));
        // A negative episode, such as the watch button's -1, omits the episode parameter so the
        // request carries only the id.
        if (episode >= 0) {
            request.params.put("episode", String.valueOf(episode));
        }
        request.listCallback = new ListCallback<StreamSource>() {

            @Override
            public void onStart() {
                // This form of showProgress is called without the boolean flag passed in the other
                // requests.
                parentActivity.showProgress(getString(R.string.loading), new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        RequestManager.getInstance().getRequestsByTag(request.resolveUrl());
                    }
                });
            }

            @Override
            public void onError(String message) {
                parentActivity.dismissProgress();
                parentActivity.showToast(message);
            }

            @Override
            public void onResult(boolean succeed, String message, ArrayList<StreamSource> dataList, ApiResponse response) {
                parentActivity.dismissProgress();
                // Only the first source is used; a null or empty list counts as failure and shows
                // the server message.
                if (succeed && dataList != null && dataList.size() > 0) {
                    StreamSource source = dataList.get(0);
                    // content_id joins film id and episode, so film "12" episode 3 gives "12-3",
                    // and the watch button gives "12--1".
                    Intent intent = new Intent(getActivity(), PlayActivity.class)
                            .setData(Uri.parse(source.url))
                            .putExtra("sub_url", source.subUrl)
                            .putExtra("content_id", film.id + "-" + episode)
                            .putExtra("content_type", 3)
                            .putExtra("title", film.title)
                            .putExtra("streaming_extra", source);
                    startActivity(intent);
                } else {
                    parentActivity.dismissProgress();
                    parentActivity.showToast(message);
                }
            }
        };
        request.executeList();
    }

    /**
     * Every playback path, from the watch button and chapter taps, goes through here with an
     * episode number or -1.
     */
    private void playEpisode(final int episode) {
        loadStreaming(episode);
    }
}
