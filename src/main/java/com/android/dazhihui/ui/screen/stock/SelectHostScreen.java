/*
 * Lists the dispatch host addresses, measures how fast each one connects, and lets the user move
 * the app to another host. init builds the views, initData loads the addresses and adapter, and
 * refreshNetworkState either marks every speed as unavailable or starts testAllHostSpeeds. Socket
 * callbacks and network replies arrive off the UI path and are posted to the handler as codes 1 to
 * 3, which update one row, the selection marker or the IP labels. A speed run ends when
 * onTaskFinished has counted one reply, timeout or exception per address. Tapping a row calls
 * switchHost, asking first when a trade session is logged in.
 */
package com.android.dazhihui.ui.screen.stock;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.d.SocketClient;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.StockRequest;
import com.android.dazhihui.ui.delegate.TradeManager;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.ui.widget.ProgressDialog2;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PermissionRequester;

import java.util.List;

/**
 * Acts as the ResponseListener only for the speed-test requests, because those are the only
 * requests here that call setResponseListener(this); the switchHost request carries no listener.
 */
public class SelectHostScreen extends BaseActivity implements ResponseListener, DzhHeader.TitleListener {

    private Button testButton;

    private TextView netTypeText;

    private NoScrollListView hostListView;

    private Dialog progressDialog;

    private DzhHeader header;

    // 调度地址列表
    private List<SettingManager.HostAddress> dispatchAddresses;

    /**
     * Created on the first host switch and reused for later ones, so its connect callback is
     * installed only once.
     */
    SocketClient socketClient;

    private HostAdapter hostAdapter;

    private String[] hostNames;

    /**
     * -1 means no dispatch address has matched currentDiaoduAddr yet; findCurrentHost only
     * overwrites it on a match, so a previous index stays when nothing matches.
     */
    private int selectedIndex = -1;
    /**
     * Set false by refreshNetworkState when offline; the adapter then shows noResponseText in
     * every row instead of stored speeds.
     */
    private boolean speed_canDisplay = true;

    /**
     * Parallel to the dispatch address list: index i serves address i, and the same index is used
     * in startTimes and speedResults. Built once on the first test run.
     */
    SocketClient[] socketClients;
    private long[] startTimes;
    /**
     * Number of finished requests in the current speed run; a nonzero value means a run is in
     * progress, so testAllHostSpeeds returns early.
     */
    private int responseCount;
    private String[] speedResults;
    private final String noResponseText = "站点未响应";

    /**
     * Assigned at the end of initData, which init calls before anything that builds requests.
     */
    private SettingManager settingManager;

    /**
     * 用于刷新速度、当前站点和地址显示
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 1 carries "index,text", for example "2,135ms", which puts 135ms in row 2. Code
            // 2 re-finds the current host after a switch. Code 3 refreshes the IP labels.
            switch (msg.what) {
                case 1:
                    // Splitting on the comma works because neither "NNNms" nor noResponseText
                    // contains a comma.
                    String[] arr = ((String) msg.obj).split(",");
                    hostAdapter.updateSpeedText(Integer.valueOf(arr[0]), arr[1]);
                    break;
                case 2:
                    findCurrentHost();
                    hostAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    updateIpDisplay();
                    break;

            }
        }
    };
    private TextView marketIpText;
    private TextView tradeIpText;

    /**
     * initData must run before refreshNetworkState, which uses hostAdapter, progressDialog and
     * settingManager.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.select_host_activity);
        testButton = (Button) findViewById(R.id.btn_test);
        hostListView = (NoScrollListView) findViewById(R.id.listView);
        // customHeader
        header = (DzhHeader) findViewById(R.id.customHeader);
        header.create(this, this);
        netTypeText = (TextView) findViewById(R.id.tvCurNetType);
        marketIpText = (TextView) findViewById(R.id.tvMarketIp);
        tradeIpText = (TextView) findViewById(R.id.tvTradeIp);

        testButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                refreshNetworkState();
            }
        });
        initData();
        // 根据网络的连接状态做刷新
        refreshNetworkState();
        updateIpDisplay();
        // 网络状态监听
        IntentFilter mFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Checks the mobile and Wi-Fi links on each connectivity broadcast and only relabels the
        // network type; it does not start a new speed test.
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (!((mobNetInfo != null && mobNetInfo.isConnected())
                        || (wifiNetInfo != null && wifiNetInfo.isConnected()))) {
                    netTypeText.setText("无网络");
                } else {
                    refreshNetType();
                }
            }
        };

        registerReceiver(networkReceiver, mFilter);
        hostListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while offline and on the row that is already the current host.
                if (!NetworkManager.getInstance().isConnected()) {
                    ToastMaker.showTimedToast(SelectHostScreen.this, "请检查您的网络");
                    return;
                }
                if (selectedIndex == position) {
                    return;
                }
                // 如果已经交易登录
                if (TradeSession.isLoggedIn()) {
                    confirmSwitchHost(position);
                } else {
                    switchHost(dispatchAddresses.get(position));
                }

            }
        });
    }

    private void updateIpDisplay() {
        String marketAddress = SettingManager.getInstance().getMarketAddr();
        String tradeAddress = SettingManager.getInstance().getDelegateAddr();
        marketIpText.setText(maskAddress(marketAddress));
        tradeIpText.setText(maskAddress(tradeAddress));
    }

    private void showIpPlaceholder() {
        marketIpText.setText("--");
        tradeIpText.setText("--");
    }

    private String maskAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return "--";
        }
        String[] split = address.split(":");
        if (split.length > 3) {
            return "***.**.**.**.**.**." + split[split.length - 2] + "." + split[split.length - 1];
        } else {
            String[] tempIndexStr = split[0].split("\\.");
            return "***.**." + tempIndexStr[2] + "." + tempIndexStr[3];
        }
    }

    /**
     * Offline, the list is redrawn with noResponseText in every row. Online, the current host is
     * found again, speeds are re-measured and the network type is relabelled.
     */
    private void refreshNetworkState() {
        if (!NetworkManager.getInstance().isConnected()) {
            speed_canDisplay = false;
            hostAdapter.notifyDataSetChanged();
            netTypeText.setText("无网络");
        } else {
            findCurrentHost();
            speed_canDisplay = true;
            testAllHostSpeeds();
            refreshNetType();
        }
    }

    /**
     * 显示 Wifi 网络或运营商名字（判断网络连接方式）
     */
    public void refreshNetType() {
        if (isWifiConnected()) {
            netTypeText.setText("Wifi网络");
        } else {
            // The phone-state permission is requested before the IMSI-based carrier lookup.
            permissionUtil = new PermissionRequester(this, new String[]{Manifest.permission.READ_PHONE_STATE}, new PermissionRequester.PermissionCallback() {
                @Override
                public void onGranted(boolean alreadyHasPermission, int requestCode) {
                    String carrierName = getCarrierName(SelectHostScreen.this);// 获取手机运营商
                    if (carrierName == null) {
                        carrierName = "未知网络";
                    }
                    netTypeText.setText(carrierName);
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    // A denial takes the same path as a grant, so the label is always set: the
                    // carrier name if it resolves, otherwise "未知网络".
                    onGranted(true, permissionUtil.requestCode);
                }
            });

            permissionUtil.request();
        }
    }

    /**
     * 判断Wifi连接状态
     *
     * @return true：Wifi连接 false：Wifi未连接
     */
    private boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null) {
            NetworkInfo.State wifiState = networkInfo.getState();
            if (wifiState != null) {
                // CONNECTING also counts as Wi-Fi, so the label can show Wi-Fi before the link is
                // fully up.
                if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取当前运营商
     */
    private String getCarrierName(Context c) {
        // Stays null when no prefix group matches, or when getImsi throws or returns null, because
        // startsWith on null throws a NullPointerException that the catch absorbs.
        String iNumber = null;
        try {
            String iMSI = TradeSession.getImsi();
            if (iMSI.startsWith("46000") || iMSI.startsWith("46002") || iMSI.startsWith("46004")
                    || iMSI.startsWith("46007") || iMSI.startsWith("46020")) {
                iNumber = "移动网络";
            } else if (iMSI.startsWith("46001") || iMSI.startsWith("46006") || iMSI.startsWith("46009")) {
                iNumber = "联通网络";
            } else if (iMSI.startsWith("46003") || iMSI.startsWith("46005") || iMSI.startsWith("46011")) {
                iNumber = "电信网络";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iNumber;
    }

    /**
     * Resets the connect arguments, builds the protocol request for the chosen host and queues it
     * with send before connect and start. The shared client's callback then records the new
     * address and refreshes the marker and IP labels.
     */
    private void switchHost(SettingManager.HostAddress host) {
        // 重设登录需要上送的参数
        settingManager.resetConnectArgument();
        StockRequest request = settingManager.getProtocol1000Request(host);
        Message message = Message.obtain();
        message.what = 0;
        request.setMessage(message, request.getRequestId());
        request.setTag("change_host");
        if (socketClient == null) {
            socketClient = new SocketClient(SelectHostScreen.this) {
                @Override
                protected void onError(Exception e) {
                    super.onError(e);
                }
            };

            socketClient.setCallback(new SocketClient.ConnectCallback() {
                @Override
                public boolean onResult(String host, int port) {
                    // Returning false once the activity is finishing stops the callback from
                    // touching the screen.
                    if (isFinishing()) {
                        return false;
                    }
                    ScrectScreen.currentDiaoduAddr = host + (host.contains(":") ? "/" : ":") + port;
                    Message msg1 = Message.obtain();
                    msg1.what = 2;
                    handler.sendMessage(msg1);

                    Message msg3 = Message.obtain();
                    msg3.what = 3;
                    // The IP labels are refreshed 300 ms after the marker update. Until then they
                    // show the "--" placeholder set below.
                    handler.sendMessageDelayed(msg3, 300);
                    return true;
                }
            });

        }
        socketClient.send(request);

        String[] addr = Functions.splitAddress(host);
        socketClient.connect(addr[0].trim(), Integer.parseInt(addr[1].trim()));
        socketClient.start();

        showIpPlaceholder();
    }

    /**
     * 测试所有主站连接速度
     */
    public void testAllHostSpeeds() {
        if (responseCount != 0)
            return;
        progressDialog.show();
        List<SettingManager.HostAddress> address = settingManager.getDispatchAddress();
        startTimes = new long[address.size()];
        speedResults = new String[address.size()];
        if (socketClients == null) {
            socketClients = new SocketClient[address.size()];
            for (int i = 0; i < address.size(); i++) {
                socketClients[i] = new SocketClient(SelectHostScreen.this) {
                    @Override
                    protected void onError(Exception e) {
                        super.onError(e);
                    }
                };
                socketClients[i].setCallback(new SocketClient.ConnectCallback() {
                    @Override
                    public boolean onResult(String host, int port) {
                        if (isFinishing()) {
                            return false;
                        }
                        // The row is found by matching the reported host and port against each
                        // client. The first match wins, so duplicate addresses update only the
                        // first of their rows.
                        for (int index = 0; index < socketClients.length; index++) {
                            SocketClient socketClient = socketClients[index];
                            if (socketClient.host.equals(host) && socketClient.port == port) {
                                // For example, start time 1000 and current time 1135 give "135ms".
                                speedResults[index] = (System.currentTimeMillis() - startTimes[index]) + "ms";
                                Message msg = Message.obtain();
                                msg.what = 1;
                                msg.obj = index + "," + speedResults[index];
                                handler.sendMessage(msg);
                                break;
                            }
                        }
                        return true;
                    }
                });
            }
        }

        // 发送请求.
        for (int i = 0; i < address.size(); i++) {
            StockRequest request = settingManager.getProtocol1000Request(address.get(i));
            request.setResponseListener(this);
            // 设置tag,写入当前主站的ip和端口.
            request.setTag(address.get(i).address.trim());
            socketClients[i].send(request);
        }

        // 连接主站.
        for (int i = 0; i < address.size(); i++) {
            String[] addr = Functions.splitAddress(address.get(i));
            socketClients[i].connect(addr[0].trim(), Integer.parseInt(addr[1].trim()));
            socketClients[i].start();
            // 记录每个socket客户端开始连接的时间
            startTimes[i] = System.currentTimeMillis();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // findCurrentHost runs before the adapter is attached, so the first draw already shows the
        // selection marker.
        dispatchAddresses = SettingManager.getInstance().getDispatchAddress();
        hostNames = AppFeatureConfig.getServerNames();
        progressDialog = ProgressDialog2.create(this, ProgressDialog2.ProgressStyle.COMMON);
        progressDialog.setCanceledOnTouchOutside(false);
        findCurrentHost();
        hostAdapter = new HostAdapter(this);
        hostListView.setAdapter(hostAdapter);
        settingManager = SettingManager.getInstance();
    }

    /**
     * 查找当前站点的位置
     */
    private void findCurrentHost() {
        // Uses an exact string match against the trimmed address, in the form written by
        // switchHost's callback.
        for (int i = 0; i < dispatchAddresses.size(); i++) {
            if ((ScrectScreen.currentDiaoduAddr != null)
                    && ScrectScreen.currentDiaoduAddr.equals(dispatchAddresses.get(i).address.trim())) {
                selectedIndex = i;
                break;
            }
        }
    }

    /**
     * Logout and the trade manager reset happen only on confirm; the cancel button has no
     * listener, so cancelling leaves everything as it was.
     */
    private void confirmSwitchHost(final int index) {
        BaseDialog unRegisterDialogHS = new BaseDialog();
        unRegisterDialogHS.setTitle(getString(R.string.warn));
        unRegisterDialogHS.setContent("您已登录交易，切换站点会退出交易，确认切换站点？");
        unRegisterDialogHS.setConfirmButton(getString(R.string.confirm), new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                // 清除登录信息
                TradeSession.logout();
                TradeManager.getInstance().reset();
                switchHost(dispatchAddresses.get(index));
            }
        });
        unRegisterDialogHS.setCancelButton(getString(R.string.cancel), null);
        unRegisterDialogHS.showFrom(SelectHostScreen.this);
    }

    /**
     * Releases the dialog and the connectivity receiver that init registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public void handleTimeout(NetRequest request) {
        super.handleTimeout(request);
        if (isFinishing()) {
            return;
        }
        // Marks the row as unresponsive, then counts the request toward the end of the run.
        markHostTimeout(request);
        onTaskFinished();
    }

    private void markHostTimeout(NetRequest request) {
        String[] address = request.getTag().toString().split(":");
        for (int index = 0; index < socketClients.length; index++) {
            SocketClient socketClient = socketClients[index];
            if (socketClient.host.equals(address[0]) && socketClient.port == Integer.valueOf(address[1])) {
                speedResults[index] = noResponseText;
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = index + "," + speedResults[index];
                handler.sendMessage(msg);
                break;
            }
        }
    }

    /**
     * A reply only counts toward ending the run; the row's speed text comes from the connect
     * callback.
     */
    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        super.handleResponse(request, response);
        if (isFinishing()) {
            return;
        }
        onTaskFinished();
    }

    private BroadcastReceiver networkReceiver = null;

    /**
     * A network exception is handled like a timeout: the row is marked unresponsive and the
     * request is counted.
     */
    @Override
    public void netException(NetRequest request, Exception e) {
        super.netException(request, e);
        if (isFinishing()) {
            return;
        }
        markHostTimeout(request);
        onTaskFinished();
    }

    /**
     * Every reply, timeout or exception counts once. When the count reaches the number of
     * addresses the dialog closes and the count returns to 0, which lets testing run again. The
     * reset happens also when the dialog was already closed with the back key.
     */
    private void onTaskFinished() {
        responseCount++;
        if (responseCount == dispatchAddresses.size()) {
            responseCount = 0;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 4392;
        config.title = "站点选择";
        // Only a header child tagged 0 closes the screen; every click is reported as handled.
        config.listener = new DzhHeader.ChildClickListener() {

            @Override
            public boolean OnChildClick(View v) {
                if ((Integer) v.getTag() == 0) {
                    finish();
                }
                return true;
            }
        };
    }

    @Override
    protected void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        header.refreshLookFace();
    }

    /**
     * Draws one row per dispatch address by position. getItem and getItemId are not used for
     * lookups, so they return null and 0.
     */
    private class HostAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public HostAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return dispatchAddresses.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Only rows currently on screen are changed directly. With the first visible position at
         * 3, index 5 maps to child 2. Off-screen rows read speedResults when getView next binds
         * them.
         */
        public void updateSpeedText(int index, String speed) {
            int visiblePosFirst = hostListView.getFirstVisiblePosition();
            int visiblePosLast = hostListView.getLastVisiblePosition();
            if (index >= visiblePosFirst && index <= visiblePosLast) {
                ViewHolder holder = (ViewHolder) hostListView.getChildAt(index - visiblePosFirst).getTag();
                holder.speedText.setText(speed);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.select_host_item, null);
                holder.hostNameText = (TextView) convertView.findViewById(R.id.tv_host);
                holder.speedText = (TextView) convertView.findViewById(R.id.tv_speed);
                holder.stateIcon = (ImageView) convertView.findViewById(R.id.img_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Configured names are used only when their count equals the address count; otherwise
            // rows are labelled "主站1", "主站2" and so on.
            if (hostNames != null && hostNames.length == dispatchAddresses.size()) {
                holder.hostNameText.setText(hostNames[position].trim());
            } else {
                holder.hostNameText.setText("主站" + (position + 1));
            }

            if (speed_canDisplay) {
                // Before the first run, speedResults is null and the speed text is left as the
                // inflated or recycled view had it.
                if (speedResults != null && speedResults.length > 0) {
                    holder.speedText.setText(speedResults[position]);
                }
            } else {
                holder.speedText.setText(noResponseText);
            }

            if (position == selectedIndex) {
                holder.stateIcon.setVisibility(View.VISIBLE);
            } else {
                holder.stateIcon.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Caches the row's views in the row view's tag, so recycled rows and updateSpeedText avoid
     * repeated findViewById calls.
     */
    private class ViewHolder {
        TextView hostNameText;
        TextView speedText;
        ImageView stateIcon;
    }
}
