/*
 * Shows the details of one film. It reads a serialized film from the fragment arguments and
 * fetches its full details from "film/detail". It then binds them to text views, a thumbnail, and
 * horizontal lists of episodes, servers and related films. The watch, episode, report and like
 * actions each send their own request and report progress and results through the hosting
 * activity's progress dialog and toasts. The watch action looks up a stream and opens
 * PlayActivity. The shared film field is set only after a successful detail load, and the share,
 * report, like and play paths read it, so they assume that load has finished. updateBundle lets
 * the host replace the film and reload the screen in place.
 */
package com.vn.fenrabex.filmdetail;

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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vn.fenrabex.R;
import com.vn.fenrabex.app.PlayActivity;
import com.vn.fenrabex.model.FilmChap;
import com.vn.fenrabex.model.FilmObject;
import com.vn.fenrabex.model.FilmStreamingObject;
import com.vn.fenrabex.model.ServerObject;
import com.vn.fenrabex.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.http.util.TextUtils;

import vn.com.mimenix.projectbase.FragmentBase;
import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMoreReBuild;
import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.network.api.ListObjectRequestListener;
import vn.com.mimenix.projectbase.network.api.NewApiBase;
import vn.com.mimenix.projectbase.network.api.ParaItem;
import vn.com.mimenix.projectbase.network.api.RequestUtil;
import vn.com.mimenix.projectbase.network.api.XListener;
import vn.com.mimenix.projectbase.util.ImageLoaderUtil;

public class FragmentFilmDetail extends FragmentBase {

	/**
	 * Holds the server's version of the film, parsed in the detail callback. It stays null until
	 * that succeeds, and toggleFavourite later flips its favourite flag in place.
	 */
	private FilmObject film;
	private RecyclerView listChap;
	private Button likeButton;
	private RecyclerView listServer;
	private RecyclerView listFilmRelate;
	private TextView title;
	private TextView description;
	private ImageView thumb;
	private TextView category;
	private TextView actor;
	private TextView director;
	private TextView rating;
	private TextView country;
	private TextView viewCount;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_film_detail;
	}

	@Override
	protected void initViewObject() {
		root.findViewById(R.id.bt_watch_film).setOnClickListener(clickListener);
		root.findViewById(R.id.bt_comment).setOnClickListener(clickListener);
		root.findViewById(R.id.bt_share).setOnClickListener(clickListener);
		root.findViewById(R.id.bt_error).setOnClickListener(clickListener);
		root.findViewById(R.id.bt_like).setOnClickListener(clickListener);
		likeButton = (Button) root.findViewById(R.id.bt_like);
		likeButton.setOnClickListener(clickListener);
		title = (TextView)root.findViewById(R.id.tv_title);
		description = (TextView) root.findViewById(R.id.tv_description);
		thumb = (ImageView) root.findViewById(R.id.thumb);
		category = (TextView) root.findViewById(R.id.tv_category);
		actor = (TextView) root.findViewById(R.id.tv_actor);
		director = (TextView) root.findViewById(R.id.tv_director);
		rating = (TextView) root.findViewById(R.id.tv_rating);
		country = (TextView) root.findViewById(R.id.tv_country);
		viewCount = (TextView) root.findViewById(R.id.tv_view_count);
		listChap = (RecyclerView) root.findViewById(R.id.list_chap);
		listFilmRelate = (RecyclerView) root.findViewById(R.id.list_film_relate);
		listServer = (RecyclerView) root.findViewById(R.id.list_server);
		listChap.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		listServer.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		// The related-films list gets its layout manager only in bindFilmDetail. A focus change
		// before then meets a null layout manager, which the listener's catch absorbs.
		setupFocusListener(listFilmRelate);
		setupFocusListener(listServer);
		setupFocusListener(listChap);
		// Runs last because the detail callback writes into the views looked up above.
		loadFilmDetail();
	}
	
	// Passes focus on to the first visible item of the list
	private void setupFocusListener(final RecyclerView recyclerView) {
		recyclerView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				try {
					LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
					// For an empty list the first visible position is RecyclerView.NO_POSITION, so
					// findViewByPosition gives null and nothing is focused.
					View view = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
					if (view!=null) {
						view.requestFocus();
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean updateBundle(Bundle bundle) {
		// Both the bundle and its film_extra entry must be present. The entry is copied into the
		// fragment's own arguments because loadFilmDetail reads only from there. Returning true
		// tells the caller the new film was taken.
		if (bundle != null&&bundle.getSerializable("film_extra")!=null) {
			getArguments().putSerializable("film_extra", bundle.getSerializable("film_extra"));
			loadFilmDetail();
			return true;
		} else {
			return false;
		}
	}

	private void loadFilmDetail() {
		// Without a film_extra argument nothing is requested and the views stay empty.
		if (getArguments() != null && getArguments().getSerializable("film_extra") != null) {
			FilmObject selectedFilm = (FilmObject) getArguments().getSerializable("film_extra");
			NewApiBase request = new NewApiBase<Object>("film/detail", Object.class, getActivity(),
					FragmentFilmDetail.this);
			// Only the id of the passed film is sent; every other field comes from the response
			// and replaces it.
			request.paras = RequestUtil.buildPara(ParaItem.buildItem("id", selectedFilm.id));
			request.xListener = new XListener() {

				@Override
				public void onStartRequest() {
					getActivityBase().showProgressDialog("Đang tải thông tin film", true, new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							if (getActivityBase() != null) {
								// Cancelling the loading dialog leaves the screen, since there is
								// nothing to show without details.
								getActivityBase().onBackPressed();
							}
						}
					});
				}

				@Override
				public void onRequestError(String vegaError) {
					getActivityBase().hideProgressDialog();
					getActivityBase().showToast(vegaError);
					getActivityBase().onBackPressed();
				}

				@Override
				public void onFinish(boolean success, String msg, VegaJson data) {
					getActivityBase().hideProgressDialog();
					if (success) {
						// The untyped response is converted to FilmObject here; bindFilmDetail
						// depends on this assignment.
						film = data.to(FilmObject.class);
						bindFilmDetail();
					} else {
						getActivityBase().showToast(msg);
						getActivityBase().onBackPressed();
					}
				}
			};
			request.needCache = false;
			request.xRequest();
		}
	}

	private void bindFilmDetail() {
		title.setText(film.title);
		likeButton.setSelected(film.isFavourite());
		// A film with no description hides the view instead of leaving an empty gap; otherwise its
		// HTML markup is rendered.
		if (TextUtils.isEmpty(film.description)) {
			description.setVisibility(View.GONE);
		} else {
			description.setText(Html.fromHtml(film.description));
			description.setVisibility(View.VISIBLE);
		}
		ImageLoader.getInstance().displayImage(film.getThumb(), thumb,
				ImageLoaderUtil.genDisplayImageOptions(R.drawable.drawable_plate_holder, getActivity()));
		// Each label comes from a format string resource with the value substituted, and the
		// result is parsed as HTML, so the resource can carry markup around the value.
		category.setText(Html.fromHtml(String.format(getString(R.string.film_detail_category), film.category)));
		actor.setText(Html.fromHtml(String.format(getString(R.string.film_detail_actor), film.actors)));
		director.setText(Html.fromHtml(String.format(getString(R.string.film_detail_director), film.director)));
		rating.setText(Html.fromHtml(String.format(getString(R.string.film_detail_rating), film.rate)));
		country.setText(Html.fromHtml(String.format(getString(R.string.film_detail_country), film.nation)));
		viewCount.setText(Html.fromHtml(String.format(getString(R.string.film_detail_viewcount), film.viewCount)));
		ArrayList<FilmChap> chaps = new ArrayList<FilmChap>();
		// One chip per episode, indexed from zero: episodes = 3 gives indexes 0, 1, 2. Zero or a
		// negative count gives an empty list.
		for (int i = 0; i < film.episodes; i++) {
			chaps.add(new FilmChap(i));
		}
		// The episode section appears only for two or more episodes. A single-episode film is
		// played through the watch button.
		if (chaps.size() > 1) {
			root.findViewById(R.id.chap).setVisibility(View.VISIBLE);
			root.findViewById(R.id.list_chap).setVisibility(View.VISIBLE);
			final RecyleViewAdapterLoadMoreReBuild<FilmChap> adapter = new RecyleViewAdapterLoadMoreReBuild<FilmChap>(
					getActivity(), chaps);
			adapter.setCanLoadMore(false).setShowErrorWhenloadingFail(false).setShowWarningNodata(false)
					.setMarginItemAll(getResources().getDimensionPixelSize(R.dimen.padding_half_small));
			listChap.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
			adapter.setIemClickListener(new RecyleViewAdapterLoadMoreReBuild.OnItemClickListener() {

				@Override
				public void onClick(RecyclerView.ViewHolder holder, int position) {
					// Positions are zero-based and episodes are numbered from 1, so the third chip
					// (position 2) requests episode 3.
					playEpisode(position+1);
				}
			});
			listChap.setAdapter(adapter);
		} else {
			root.findViewById(R.id.chap).setVisibility(View.GONE);
			root.findViewById(R.id.list_chap).setVisibility(View.GONE);
		}
		ArrayList<ServerObject> servers = new ArrayList<ServerObject>();
		// Built like the episode list, but the server chips get no click listener, so they are
		// only displayed.
		for (int i = 0; i < film.serverCount; i++) {
			servers.add(new ServerObject(i));
		}
		if (servers.size() > 1) {
			root.findViewById(R.id.server).setVisibility(View.VISIBLE);
			root.findViewById(R.id.list_server).setVisibility(View.VISIBLE);
			final RecyleViewAdapterLoadMoreReBuild<ServerObject> adapter = new RecyleViewAdapterLoadMoreReBuild<ServerObject>(
					getActivity(), servers);
			adapter.setCanLoadMore(false).setShowErrorWhenloadingFail(false).setShowWarningNodata(false)
					.setMarginItemAll(getResources().getDimensionPixelSize(R.dimen.padding_half_small));
			listServer.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
			listServer.setAdapter(adapter);
		} else {
			root.findViewById(R.id.server).setVisibility(View.GONE);
			root.findViewById(R.id.list_server).setVisibility(View.GONE);
		}

		// No items are passed in; the adapter is given the "film/getRelate" method and the film id
		// so it fetches the related films itself.
		RecyleViewAdapterLoadMoreReBuild<FilmObject> adapter = new RecyleViewAdapterLoadMoreReBuild<FilmObject>(
				getActivity());
		adapter.setMethod("film/getRelate").setPara(RequestUtil.buildPara(ParaItem.buildItem("id", film.id)))
				.setShowWarningNodata(false)
				.setClassLoadMoreType(FilmObject.class)
				.setMarginItemAll(getResources().getDimensionPixelSize(R.dimen.padding_half_small));
		listFilmRelate.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		listFilmRelate.setAdapter(adapter);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Ids without a case here, such as bt_comment, reach the default branch and do
			// nothing.
			switch (v.getId()) {
			case R.id.bt_watch_film:
				playEpisode(-1);
				break;
			case R.id.bt_share:
				Utils.shareString(film.urlShare, getActivity());
				break;
			case R.id.bt_error:
				reportFilm();
				break;
			case R.id.bt_like:
				toggleFavourite();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Reports the current film by id. Cancelling the progress dialog cancels this request by its
	 * tag and keeps the screen open, unlike the detail load.
	 */
	private void reportFilm() {
		final NewApiBase request = new NewApiBase<Object>("film/report", Object.class, getActivity(),
				FragmentFilmDetail.this);
		request.paras = RequestUtil.buildPara(ParaItem.buildItem("id", film.id));
		request.xListener = new XListener() {

			@Override
			public void onStartRequest() {
				getActivityBase().showProgressDialog(getActivityBase().getString(R.string.reporting_film_error), true,
						new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								// request is final so this anonymous listener can capture it to
								// read its tag.
								RequestUtil.getInstant().cancelRequest(request.getRequestTag());
							}
						});
			}

			@Override
			public void onRequestError(String vegaError) {
				getActivityBase().hideProgressDialog();
				getActivityBase().showToast(vegaError);
			}

			@Override
			public void onFinish(boolean success, String msg, VegaJson data) {
				getActivityBase().hideProgressDialog();
				if (success) {
					getActivityBase().showToast(R.string.send_report_film_success);
				} else {
					getActivityBase().showToast(msg);
				}
			}
		};
		request.xRequest();
	}
	
	private void loadStreaming(final int episode) {
		final NewApiBase request = new NewApiBase<FilmStreamingObject>("film/GetStreaming", FilmStreamingObject.class,
				getActivity(), FragmentFilmDetail.this);
		request.paras = RequestUtil.buildPara(ParaItem.buildItem("id", film.id));
		// A negative episode, as sent by the watch button, leaves out the episode parameter, so
		// only the film id is sent.
		if (episode>=0) {
			request.paras.put("episode", String.valueOf(episode));
		}
		request.listObjectRequestListener = new ListObjectRequestListener<FilmStreamingObject>() {

			@Override
			public void onStartRequest() {
				getActivityBase().showProgressDialog(getString(R.string.loading), new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						RequestUtil.getInstant().cancelRequest(request.getRequestTag());
					}
				});
			}

			@Override
			public void onRequestError(String vegaError) {
				getActivityBase().hideProgressDialog();
				getActivityBase().showToast(vegaError);
			}

			@Override
			public void onFinshRequestListObject(boolean success, String msg,
					ArrayList<FilmStreamingObject> contentArray, VegaJson data) {
				getActivityBase().hideProgressDialog();
				// A failed request and an empty or null stream list are handled alike by showing
				// the server message; otherwise only the first stream is used.
				if (success && contentArray != null && contentArray.size() > 0) {
					FilmStreamingObject streaming = contentArray.get(0);
					// content_id joins the film id and episode. For id "42" and episode 3 it is
					// "42-3", and from the watch button it is "42--1".
					Intent intent = new Intent(getActivity(), PlayActivity.class).setData(Uri.parse(streaming.url))
							.putExtra("sub_url", streaming.subUrl)
							.putExtra("content_id", film.id+"-"+episode)
							.putExtra("content_type", 3).putExtra("title", film.title)
							.putExtra("streaming_extra", streaming);
					startActivity(intent);
				} else {
					getActivityBase().hideProgressDialog();
					getActivityBase().showToast(msg);
				}
			}
		};
		request.loadListObject();
	}
	
	/**
	 * Every play path goes through here. Episode numbers are 1-based, and -1 means no particular
	 * episode.
	 */
	private void playEpisode(int epnumber) {
		loadStreaming(epnumber);
	}

	private void toggleFavourite() {
		final NewApiBase request = new NewApiBase<Object>("film/favourite", Object.class, getActivity(),
				FragmentFilmDetail.this);
		LinkedHashMap<String, String> paras = new LinkedHashMap<String, String>();
		paras.put("id", film.id);
		// The flag sent is the opposite of the current state: 0 to remove a favourite, 1 to add
		// one.
		paras.put("favourite", film.isFavourite() ? String.valueOf(0) : String.valueOf(1));
		// All three messages are chosen now, from the state before the request, so they describe
		// the action actually sent even after the flag flips.
		final String progressText = film.isFavourite() ? "Đang thực hiện bỏ yêu thích..." : "Đang thực hiện yêu thích";
		final String errorText = film.isFavourite() ? "Bỏ yêu thích không thành công" : "Yêu thích không thành công";
		final String successText = film.isFavourite() ? "Bỏ yêu thích thành công" : "Yêu thích thành công";
		request.xListener = new XListener() {

			@Override
			public void onStartRequest() {
				getActivityBase().showProgressDialog(progressText, true, new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						RequestUtil.getInstant().cancelRequest(request.getRequestTag());
					}
				});
			}

			@Override
			public void onRequestError(String vegaError) {
				getActivityBase().hideProgressDialog();
				// A network error shows the fixed failure text rather than the error string passed
				// in.
				getActivityBase().showToast(errorText);
			}

			@Override
			public void onFinish(boolean success, String msg, VegaJson data) {
				getActivityBase().hideProgressDialog();
				if (success) {
					getActivityBase().showToast(successText);
					// Local state changes only after the server confirms. The button's selected
					// state is then synced to the new value.
					film.favourite = film.isFavourite() ? 0 : 1;
					likeButton.setSelected(film.isFavourite());
				} else {
					getActivityBase().showToast(errorText);
				}
			}
		};
		// The parameters are attached through setPara here, where the other requests assign
		// request.paras directly.
		request.setPara(paras);
		request.xRequest();
	}
}
