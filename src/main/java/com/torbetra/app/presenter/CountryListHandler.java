/*
 * Fetches the country phone-code list through TutuApi and turns its "dataList" array into a
 * UserAccountHolder for an AccountView. request ignores its params and always makes the same call,
 * so the caller chooses the result shape by which of the two callbacks it passes in. The two
 * callbacks differ only in the element type they put into countryFlags: CountryFlagBean or
 * CountryHelper. In both, parse reads the JSON, handleResult casts it and forwards to deliver,
 * which reports to the view only while the view is still reachable.
 */
package com.torbetra.app.presenter;

import com.torbetra.app.mvp.view.AccountView;
import com.torbetra.app.common.bean.CountryFlagBean;
import com.torbetra.app.common.bean.CountryHelper;
import com.torbetra.app.request.TutuApi;
import com.torbetra.app.user.UserAccountHolder;
import com.torbetra.common.network.base.BaseCallback;
import com.torbetra.common.net.request.BaseRequest;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryListHandler extends BaseRequest<UserAccountHolder> {

  /**
   * The varargs params are never read, so any or no arguments give the same request.
   */
  @Override public void request(CompositeDisposable call, BaseCallback callback, String... params) {
    TutuApi.getInstance().requestCountryPhoneCodes(call, callback);
  }

  public CountryFlagCallback createFlagCallback(AccountView view) {
    return new CountryFlagCallback(view);
  }

  public CountryCallback createCountryCallback(AccountView view) {
    return new CountryCallback(view);
  }

  public class CountryFlagCallback extends BaseCallback {

    private WeakReference<AccountView> viewRef;

    public CountryFlagCallback(AccountView view) {
      super();
      this.viewRef = new WeakReference<>(view);
    }

    /**
     * Returns null when json is null or has no "dataList" array; an empty array yields a holder
     * with an empty list, which deliver treats as success.
     */
    public UserAccountHolder parseFlags(JSONObject json) {
      UserAccountHolder flags = null;
      if (json != null) {
        JSONArray array = json.optJSONArray("dataList");
        if (array != null) {
          flags = new UserAccountHolder();
          flags.countryFlags = new ArrayList<>();
          // Null entries are skipped but still use up an index, so fillFromJson gets the 1-based
          // position in the source array: with entries [a, null, b], a gets 1 and b gets 3.
          for (int i = 0; i < array.length(); i++) {
            JSONObject country = array.optJSONObject(i);
            if (country != null) {
              CountryFlagBean countryFlag = new CountryFlagBean();
              countryFlag.fillFromJson(i + 1, country);
              flags.countryFlags.add(countryFlag);
            }
          }
        }
      }
      return flags;
    }

    @Override public Object parse(JSONObject json) {
      return parseFlags(json);
    }

    @Override protected void handleResult(int result, Object data, String msg, int rid) {
      deliver(result, (UserAccountHolder) data, msg, rid);
    }

    protected void deliver(int code, UserAccountHolder result, String msg, int rid) {
      AccountView view = viewRef.get();
      if (view != null) {
        view.showAccountProgress();
        // Success needs code 1 and a non-null holder; on failure a resource id other than -1 is
        // resolved through the view's context, otherwise the server message is shown.
        if (code == 1 && result != null) {
          view.showAccount(result);
        } else {
          if (rid != -1) {
            view.showAccountError(view.getContext().getString(rid));
          } else {
            view.showAccountError(msg);
          }
        }
      }
    }
  }

  /**
   * Same request and delivery flow as CountryFlagCallback, but each list entry is built as a
   * CountryHelper.
   */
  public class CountryCallback extends BaseCallback {

    private WeakReference<AccountView> viewRef;

    public CountryCallback(AccountView view) {
      super();
      this.viewRef = new WeakReference<>(view);
    }

    public UserAccountHolder parseCountries(JSONObject json) {
      UserAccountHolder flags = null;
      if (json != null) {
        JSONArray array = json.optJSONArray("dataList");
        if (array != null) {
          flags = new UserAccountHolder();
          flags.countryFlags = new ArrayList<>();
          // As in parseFlags, the number passed to fillFromJson is the entry's 1-based position in
          // "dataList", counting skipped null entries.
          for (int i = 0; i < array.length(); i++) {
            JSONObject country = array.optJSONObject(i);
            if (country != null) {
              CountryHelper countryFlag = new CountryHelper();
              countryFlag.fillFromJson(i + 1, country);
              flags.countryFlags.add(countryFlag);
            }
          }
        }
      }
      return flags;
    }

    @Override public Object parse(JSONObject json) {
      return parseCountries(json);
    }

    @Override protected void handleResult(int result, Object data, String msg, int rid) {
      deliver(result, (UserAccountHolder) data, msg, rid);
    }

    protected void deliver(int code, UserAccountHolder result, String msg, int rid) {
      AccountView view = viewRef.get();
      if (view != null) {
        view.showAccountProgress();
        if (code == 1 && result != null) {
          view.showAccount(result);
        } else {
          if (rid != -1) {
            view.showAccountError(view.getContext().getString(rid));
          } else {
            view.showAccountError(msg);
          }
        }
      }
    }
  }
}
