/*
 * Builds the recharge screen in one of two modes, chosen by the app language: Chinese users get a
 * coin-package grid in moneyAdapter, others get a store SKU list in skuAdapter with a pay button.
 * Whichever adapter is non-null marks the mode for the rest of the class, and it picks the package
 * URL, the parser and the list to fill. The balance, package and order requests are all built by
 * request(). The balance and order answers share BalanceListener, which updates the coin count.
 */
package cn.valratia.zhibofragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import billing.BillingService;
import cn.valratia.zhiboadapter.I18NRechargeAdapter;
import cn.valratia.zhiboadapter.MoneyAdapter;
import cn.valratia.zhiboui.RechargeQRCodeDialog;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.billing.SkuDetails;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.JsonListner;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chaomoshow.live.R;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The recharge page: the user's coins and the coin packages, three a row (a priced package is
 * bought through the billing service, the consult card opens the QR-code recharge); international
 * users get the store packages instead, one selected and bought with the pay button. A paid
 * purchase is handed to the server, which adds the coins.
 */
public class ZhiboChongFragment extends Fragment {

    /** A coin package; type 0 priced, 1 consult, 2 sell. */
    public static class UCoinEntity {
        /**
         * Gson fills these fields by name from each entry of the package answer's "data" array.
         */
        private String productId;
        private int type;
        private long coin;
        private String money;

        public String getProductId() {
            return productId;
        }

        public int getType() {
            return type;
        }

        public long getCoin() {
            return coin;
        }

        public String getMoney() {
            return money;
        }
    }

    private TextView balanceText;
    /**
     * onCreateView creates only one of moneyAdapter and skuAdapter, and the other stays null.
     * Later code tests skuAdapter against null to tell which mode is active.
     */
    private MoneyAdapter moneyAdapter;
    private I18NRechargeAdapter skuAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.zhibo_chong_fragment, container, false);
        balanceText = (TextView) rootView.findViewById(R.id.tv_balance);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_chong);
        View payView = rootView.findViewById(R.id.tv_pay);
        if (MultiLanguageUtil.getInstance().isChinese()) {
            moneyAdapter = new MoneyAdapter(R.layout.zhibo_chong_item, new ArrayList<UCoinEntity>());
            moneyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    UCoinEntity item = moneyAdapter.getData().get(position);
                    // Type 2 (sell) cards and any other type do nothing on click.
                    if (item.getType() == 0) {
                        buy(item.getProductId());
                    } else if (item.getType() == 1) {
                        // The dialog is shown through the activity's platform fragment manager,
                        // not this support fragment's manager.
                        new RechargeQRCodeDialog().show(getActivity().getFragmentManager(), "recharge_qr");
                    }
                }
            });
            // Three package cards per row.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            recyclerView.setAdapter(moneyAdapter);
            // The pay button is hidden here, since a click on a priced card buys it directly.
            payView.setVisibility(View.GONE);
        } else {
            skuAdapter = new I18NRechargeAdapter(new ArrayList<SkuDetails>());
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(skuAdapter);
            payView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens until a SKU has been selected in the list.
                    if (skuAdapter.getSelectedSku() != null) {
                        buy(skuAdapter.getSelectedSku().getSku());
                    }
                }
            });
        }
        // This call must come after an adapter is created, because loadPackages reads skuAdapter
        // to choose its URL and parser.
        loadPackages();
        // BalanceListener(false) shows the coin count but no toast.
        IHttpClient client = request(ZhiboContext.URL_RECHARGE_BALANCE);
        client.setListener(new BalanceListener(false));
        client.execute();
        return rootView;
    }

    /**
     * Every request carries uid, token and pid. Callers add their own parameters, then set a
     * listener and execute.
     */
    private IHttpClient request(String url) {
        IHttpClient client = IHttpClient.create();
        client.setUrl(url);
        client.addLongParam("uid", AppKernelManager.localUser.getAiUserId());
        client.addStringParam("token", AppKernelManager.localUser.getToken());
        client.addStringParam("pid", ZhiboContext.PID);
        return client;
    }

    private void loadPackages() {
        // A null skuAdapter means Chinese mode, which loads the coin packages; otherwise the store
        // packages are loaded.
        IHttpClient client = request(skuAdapter == null ? ZhiboContext.URL_RECHARGE_PACKAGES : ZhiboContext.URL_STORE_PACKAGES);
        client.setListener(new URLListner<List<?>>() {
            @Override
            public List<?> parse(String body) {
                try {
                    // The body must be a JSON object with a "data" array. Any parse failure or
                    // missing key returns null, which onData ignores.
                    JSONArray data = new JSONObject(body).getJSONArray("data");
                    if (skuAdapter == null) {
                        // Arrays.asList gives a fixed-size list, so onData copies it into an
                        // ArrayList before handing it to the adapter.
                        return Arrays.asList(new Gson().fromJson(data.toString(), UCoinEntity[].class));
                    }
                    List<SkuDetails> skus = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        // The string form of each array entry is passed to SkuDetails.
                        skus.add(new SkuDetails(data.getString(i)));
                    }
                    return skus;
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onData(List<?> data) {
                // The answer can arrive after the fragment has left its activity, and then the
                // views must not be touched.
                if (data == null || !isAdded()) {
                    return;
                }
                if (skuAdapter == null) {
                    // The unchecked cast holds because parse took the same branch on the same
                    // skuAdapter value.
                    moneyAdapter.setNewData(new ArrayList<>((List<UCoinEntity>) data));
                } else {
                    skuAdapter.setNewData((List<SkuDetails>) data);
                }
            }
        });
        client.execute();
    }

    /** Asks the billing service for the package; a paid one goes to the server as an order. */
    private void buy(String productId) {
        BillingService.purchase(getActivity(), productId, new BillingService.PurchaseListener() {
            @Override
            public void onPurchase(String productId, String purchaseToken) {
                // The billing result can come back after the fragment has been removed.
                if (!isAdded()) {
                    return;
                }
                // A null token means the purchase was not paid. The user gets a toast and the
                // server is not called.
                if (purchaseToken == null) {
                    ZhiboUIUtils.showToast(getContext(), getString(R.string.recharge_unpaid));
                    return;
                }
                // The product id and purchase token go to the order endpoint.
                // BalanceListener(true) then shows the new coins and tells the user the outcome.
                IHttpClient client = request(ZhiboContext.URL_RECHARGE_ORDER);
                client.addStringParam("product_id", productId);
                client.addStringParam("purchase_token", purchaseToken);
                client.setListener(new BalanceListener(true));
                client.execute();
            }
        });
    }

    /** Shows the coins the server answers; for an order, says whether it went through. */
    private class BalanceListener extends JsonListner {
        /**
         * True for a purchase order, which shows a toast; false for the plain balance query, which
         * stays silent on failure.
         */
        private final boolean order;

        BalanceListener(boolean order) {
            this.order = order;
        }

        @Override
        public void onData(JSONObject data) {
            if (!isAdded()) {
                return;
            }
            // Code 1 means success. For example, {"code":1,"coin":500} puts 500 into the
            // recharge_balance text. Any other code is silent for a balance query, and for an
            // order it shows the server's "msg".
            if (data.optInt("code") == 1) {
                balanceText.setText(getString(R.string.recharge_balance, data.optLong("coin")));
                if (order) {
                    ZhiboUIUtils.showToast(getContext(), getString(R.string.recharge_paid));
                }
            } else if (order) {
                ZhiboUIUtils.showToast(getContext(), data.optString("msg"));
            }
        }
    }
}
