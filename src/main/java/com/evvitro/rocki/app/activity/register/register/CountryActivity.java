/*
 * Builds a searchable country picker. onCreate wires the views, then getCountryList reads a
 * string-array resource, turns each entry into a CountrySortModel with a sort letter, sorts the
 * list with CountryComparator and hands it to CountrySortAdapter. Typing in the search box swaps
 * the adapter's data for GetCountryNameSort.search results, and the side bar jumps to the first
 * row of a touched letter. Tapping a row returns that country's name and number as the activity
 * result and finishes. mAllCountryList is the full list that the adapter, the search and the click
 * handler all read, so initView must create it before getCountryList fills it.
 */
package com.evvitro.rocki.app.activity.register.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.segopetlib.app.BaseActivity;
import com.evvitro.rocki.R;
import com.evvitro.rocki.app.activity.register.country.CharacterParserUtil;
import com.evvitro.rocki.app.activity.register.country.CountryComparator;
import com.evvitro.rocki.app.activity.register.country.CountrySortAdapter;
import com.evvitro.rocki.app.activity.register.country.CountrySortModel;
import com.evvitro.rocki.app.activity.register.country.GetCountryNameSort;
import com.evvitro.rocki.app.activity.register.country.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 国家选择
 *
 */
public class CountryActivity extends BaseActivity {
    private ListView country_lv_countryList;
    private EditText country_edt_search;
    private ImageView country_iv_clearText;
    private SideBar sideBar;
    private TextView dialog;
    private CountrySortAdapter adapter;
    private ImageView img_left_button;
    private TextView tv_title;
    private RelativeLayout rl_left_button;

    /**
     * Full, sorted country list, filled once by getCountryList. Search results are separate lists
     * built from it, so it is never narrowed.
     */
    private List<CountrySortModel> mAllCountryList;
    /*自建国家国际码库*/
    String[] countryList;
    /*国家拼音比较器*/
    private CountryComparator pinyinComparator;
    /*获取数字拼音的首字母*/
    private GetCountryNameSort countryChangeUtil;
    private CharacterParserUtil characterParserUtil;
    String TAG = "CountryActivity";

    /**
     * The order matters: initView creates the list, comparator and adapter; init and setListener
     * use those views; getCountryList fills the list the adapter already holds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coogame_country);
        initView();
        init();
        setListener();
        getCountryList();
    }

    private void initView() {
        rl_left_button = (RelativeLayout) findViewById(R.id.rl_left_button);
        img_left_button = (ImageView) findViewById(R.id.img_left_button);
        tv_title = (TextView) findViewById(R.id.tv_title);
        country_edt_search = (EditText) findViewById(R.id.country_et_search);
        country_lv_countryList = (ListView) findViewById(R.id.country_lv_list);
        country_iv_clearText = (ImageView) findViewById(R.id.country_iv_cleartext);
        dialog = (TextView) findViewById(R.id.country_dialog);
        sideBar = (SideBar) findViewById(R.id.country_sidebar);
        sideBar.setTextView(dialog);

        // Starts empty, so the adapter is bound to an empty list here and only gets rows when
        // getCountryList calls updateListView.
        mAllCountryList = new ArrayList<CountrySortModel>();

        pinyinComparator = new CountryComparator();
        countryChangeUtil = new GetCountryNameSort();
        characterParserUtil = new CharacterParserUtil();
        //对国家列表进行排序
        Collections.sort(mAllCountryList, pinyinComparator);
        adapter = new CountrySortAdapter(this, mAllCountryList);
        country_lv_countryList.setAdapter(adapter);

        rl_left_button.setOnClickListener(new LeftOnClickListener());
    }

    private void init() {
        img_left_button.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.smssdk_choose_country_vava));
    }

    private void setListener() {
        // Setting the text to "" also fires afterTextChanged, which restores the full list. The
        // extra sort and update here then show that same full list again.
        country_iv_clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除搜索框的内容
                country_edt_search.setText("");
                //清除内容的点击事件
                Collections.sort(mAllCountryList, pinyinComparator);
                adapter.updateListView(mAllCountryList);
            }
        });
        country_edt_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                //获取搜索框中的字符串
                String content = country_edt_search.getText().toString();
                // The clear icon is shown only while the box holds text, so it cannot be tapped on
                // an already empty search.
                if (content.equals("")) {
                    country_iv_clearText.setVisibility(View.INVISIBLE);
                } else {
                    country_iv_clearText.setVisibility(View.VISIBLE);
                }

                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                if (content.length() > 0) {
                    ArrayList<CountrySortModel> fileterList = (ArrayList<CountrySortModel>) countryChangeUtil.search(content, mAllCountryList);
                    adapter.updateListView(fileterList);
                } else {
                    adapter.updateListView(mAllCountryList);
                }
                //让ListView跳到第一行
                country_lv_countryList.setSelection(0);
            }
        });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    country_lv_countryList.setSelection(position);
                }
            }
        });
        country_lv_countryList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
                // The position is relative to what the adapter shows, so while a search is active
                // the same search is run again to map the position back to a model. This relies on
                // search returning the same order both times.
                String et_search = country_edt_search.getText().toString();
                String countryName = "";
                String countryNumber = "";

                if (et_search.length() > 0) {
                    ArrayList<CountrySortModel> fileterList = (ArrayList<CountrySortModel>) countryChangeUtil.search(et_search, mAllCountryList);
                    countryName = fileterList.get(position).countryName;
                    countryNumber = fileterList.get(position).countryNumber;
                } else {
                    countryName = mAllCountryList.get(position).countryName;
                    countryNumber = mAllCountryList.get(position).countryNumber;
                }
                Intent intent = new Intent();
                intent.setClass(CountryActivity.this, RegisterNumCountryActivity.class);
                intent.putExtra("countryName", countryName);
                intent.putExtra("countryNumber", countryNumber);
                // Hands the chosen country back to the caller under the extras "countryName" and
                // "countryNumber" with RESULT_OK, then closes the picker.
                setResult(RESULT_OK, intent);
                Log.e(TAG, "countryName: + " + countryName + "countryNumber: " + countryNumber);
                finish();
            }
        });
    }

    /**
     * Each array entry must hold a '*' between name and number (e.g. "A*B" gives name "A", number
     * "B"). An entry without it makes country[1] throw ArrayIndexOutOfBoundsException.
     */
    private void getCountryList() {
        countryList = getResources().getStringArray(R.array.country_code_list_en);
        final int size = countryList.length;
        for (int i = 0; i < size; i++) {
            // split takes a regex, so the asterisk is escaped to match a literal '*'.
            String[] country = countryList[i].split("\\*");
            String countryName = country[0];
            String countryNumber = country[1];
            String pinyin = characterParserUtil.getSelling(countryName);
            CountrySortModel sortModel = new CountrySortModel(countryName, countryNumber, pinyin);
            String sortString = countryChangeUtil.getSortLetterBySortKey(pinyin);
            // When no sort letter can be derived from the pinyin form, the raw country name is
            // tried instead.
            if (sortString == null) {
                sortString = countryChangeUtil.getSortLetterBySortKey(countryName);
            }
            sortModel.sortLetters = sortString;
            mAllCountryList.add(sortModel);
        }
        //根据a-z进行排序
        Collections.sort(mAllCountryList, pinyinComparator);
        adapter.updateListView(mAllCountryList);
        Log.e(TAG, "changdu" + mAllCountryList.size());
    }

    private class LeftOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }
}
