/*
 * Lists every stored diary. loadData shows a progress dialog, reads all rows on a background
 * thread through its own SecretDiaryDao, and posts either the list or a failure code to mHandler.
 * On the main thread the handler swaps the contents of secretData, shows or hides the empty-result
 * panel and refreshes the adapter. Tapping an item opens its detail screen. Long-pressing offers
 * delete, which after confirmation removes the item from secretData and then, through the handler,
 * from the database.
 */
package com.app.snackcalendar.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.snackcalendar.CommonStatic;
import com.app.snackcalendar.R;
import com.app.snackcalendar.activity.SecretDiaryDetailActivity;
import com.app.snackcalendar.adapter.SecretDiaryAdapter;
import com.app.snackcalendar.bean.SecretDiaryBean;
import com.app.snackcalendar.database.SecretDiaryDao;
import com.app.snackcalendar.view.CommonPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class EventMainFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private LayoutInflater mInflater;

    private LinearLayout resultLlyt;
    private ListView dataLv;

    private ProgressDialog mProgressDialog;

    private SecretDiaryDao dairyDao;
    private SecretDiaryAdapter adapter;

    /**
     * The adapter is built over this very list, so it is always cleared and refilled, never
     * replaced.
     */
    private List<SecretDiaryBean> secretData = new ArrayList<SecretDiaryBean>();

    private static final int LOAD_DATA_FAIL_CODE = 0;
    private static final int LOAD_DATA_SUCCESS_CODE = 1;
    private static final int UPDATE_DATA_CODE = 2;
    private static final int DELETE_DATA_CODE = 3;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // An empty table also arrives here: loadData sends this code whenever no rows come
            // back, so the panel is shown and the list emptied.
            case LOAD_DATA_FAIL_CODE:
                mProgressDialog.dismiss();
                resultLlyt.setVisibility(View.VISIBLE);
                secretData.clear();
                updateAdapter();
                break;
            case LOAD_DATA_SUCCESS_CODE:
                mProgressDialog.dismiss();
                resultLlyt.setVisibility(View.GONE);
                secretData.clear();
                // The cast holds because msg.obj is the list built by the loader thread in
                // loadData.
                secretData.addAll((List<SecretDiaryBean>) msg.obj);
                updateAdapter();
                break;
            case DELETE_DATA_CODE:
                SecretDiaryBean bean = (SecretDiaryBean) msg.obj;
                // By this point dealDeleteOperate has already removed the item from secretData, so
                // this only deletes the row and redraws.
                deleteData(bean);
                updateAdapter();
                break;
            default:
                break;
            }
        }
    };

    private void deleteData(SecretDiaryBean bean) {
        // Checks the list after the item was removed, so deleting the last diary leaves size 0 and
        // shows the empty panel.
        if (secretData.size() > 0) {
            resultLlyt.setVisibility(View.GONE);
        } else {
            resultLlyt.setVisibility(View.VISIBLE);
        }
        // Opens a separate DAO for each deletion, apart from dairyDao, and closes it straight
        // away.
        SecretDiaryDao dao = new SecretDiaryDao(getActivity());
        dao.deleteSecretDiary(bean);
        dao.close();
    }

    private void updateAdapter() {
        // The first call binds a new adapter over secretData; later calls only notify it.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new SecretDiaryAdapter(getActivity(), secretData);
            dataLv.setAdapter(adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        freedomRootView();
        if (rootView == null) {
            mInflater = inflater;
            rootView = mInflater.inflate(R.layout.fragment_event_main_layout, null);
            initViews();
            initListeners();
            // The first load runs after initViews, because the handler's cases use resultLlyt and
            // dataLv.
            loadData();
        } else {
            // Diaries may have changed while another tab was showing.
            loadData();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void updateFragment() {
        loadData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        resultLlyt = (LinearLayout) rootView.findViewById(R.id.result_llyt);
        dataLv = (ListView) rootView.findViewById(R.id.data_lv);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        dataLv.setOnItemClickListener(this);
        dataLv.setOnItemLongClickListener(this);
    }

    /**
     * 显示进度
     * 
     */
    protected void bindProgressDialog(String message) {
        // One dialog is reused across loads. Only the handler's success and failure cases dismiss
        // it; deletion never shows it.
        if (mProgressDialog == null)
            mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setTitle("请稍候");
        mProgressDialog.setMessage(message);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    private void loadData() {
        bindProgressDialog("加载数据中...");
        // The database is read off the main thread. Views and secretData are touched only in
        // mHandler, which runs on the main thread.
        new Thread() {
            @Override
            public void run() {
                dairyDao = new SecretDiaryDao(getActivity());
                List<SecretDiaryBean> found = dairyDao.findAllSecretDiary();
                if (dairyDao != null) {
                    dairyDao.close();
                    dairyDao = null;
                }
                // findAllSecretDiary never returns null, so an empty table goes down the failure
                // path.
                if (found != null && (found.size() > 0)) {
                    mHandler.obtainMessage(LOAD_DATA_SUCCESS_CODE, found).sendToTarget();
                } else {
                    mHandler.sendEmptyMessage(LOAD_DATA_FAIL_CODE);
                }
            }
        }.start();

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View view, final int position, long arg3) {
        // The bean and position are captured as final, so the popup and dialog callbacks act on
        // the row that was pressed.
        final SecretDiaryBean bean = secretData.get(position);
        String[] items = { "删除" };
        CommonPopupWindow popupWindow = new CommonPopupWindow(getActivity());
        popupWindow.showPopupWindow(view, "操作", items, new CommonPopupWindow.PopupWindowItemClickListener() {
            @Override
            public void itemClick(int index) {
                if (index == 0) {
                    dealDeleteOperate(bean, position);
                }
            }
        });
        // Returning true consumes the long press, so onItemClick does not also fire for the same
        // touch.
        return true;
    }

    private void dealDeleteOperate(final SecretDiaryBean bean, final int position) {
        new AlertDialog.Builder(getActivity()).setTitle("提醒").setMessage("确定删除该日记？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        secretData.remove(position);
                        Message m = new Message();
                        m.what = DELETE_DATA_CODE;
                        m.obj = bean;
                        // The message goes through the handler's queue, so the database delete and
                        // redraw run after this click callback returns.
                        mHandler.sendMessage(m);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        Intent intent = new Intent(getActivity(), SecretDiaryDetailActivity.class);
        // SecretDiaryBean is Serializable, which lets the whole bean travel as an intent extra.
        intent.putExtra("diary", secretData.get(position));
        // Started from the activity, so the result reaches the host activity rather than this
        // fragment.
        getActivity().startActivityForResult(intent, CommonStatic.REQUESTCODE_DETAIL);
    }
}
