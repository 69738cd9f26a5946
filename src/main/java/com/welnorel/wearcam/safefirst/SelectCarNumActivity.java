/*
 * Lets the user edit a seven-character vehicle plate with seven picker wheels and send the result
 * back. onCreate reads the current plate from the launching intent and loads one string-array
 * resource per wheel. It places each wheel on the matching character of that plate and seeds the
 * seven value fields from it. Each wheel's listener overwrites its own field and rebuilds the
 * label from all seven fields. The confirm button reads the plate back from the label, returns it
 * to the caller, stores it through SharedUtil and passes a coded form to setCarNumber.
 */
package com.welnorel.wearcam.safefirst;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welnorel.wearcam.safefirst.helpers.AppContext;
import com.welnorel.wearcam.safefirst.utils.SharedUtil;
import com.welnorel.wearcam.safefirst.views.PickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectCarNumActivity extends Activity {
    /**
     * Wheels in plate order: province, city, then five number positions; character k of the
     * incoming plate positions the k-th wheel.
     */
    private PickerView province, city, number_one, number_two, number_three, number_four, number_five;
    private String[] provinceStrings;
    private String[] cityStrings;
    private String[] numbStringsOne;
    private String[] numbStringsTwo;
    private String[] numbStringsThree;
    private String[] numbStringsFour;
    private String[] numbStringsFive;
    /**
     * Mutable copies of the resource arrays, built in onCreate, handed to the wheels and searched
     * with indexOf to find each wheel's start position.
     */
    private List<String> provinceList;
    private List<String> cityList;
    private List<String> numbListOne;
    private List<String> numbListTwo;
    private List<String> numbListThree;
    private List<String> numbListFour;
    private List<String> numbListFive;
    private TextView tx_carNumb;
    private Button sure;
    /**
     * Holds the character currently chosen on each wheel; carNum is the plate passed in by the
     * caller and is read only during onCreate.
     */
    private String provinceValue, cityValue, oneValue, twoValue, threeValue, fourValue, fiveValue, carNum;


    /**
     * This handler is passed to setCarNumber as its reply target; its switch on arg1 has no cases,
     * so the messages it receives cause no action.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.arg1) {

            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_car_num);
        // The extra must hold at least seven characters, because array[0] to array[6] are read
        // below; a null or shorter value throws during onCreate.
        if (getIntent() != null)
            carNum = getIntent().getStringExtra("car_number");
        provinceStrings = getResources().getStringArray(R.array.province);
        cityStrings = getResources().getStringArray(R.array.city);
        numbStringsOne = getResources().getStringArray(R.array.numb_one);
        numbStringsTwo = getResources().getStringArray(R.array.numb_two);
        numbStringsThree = getResources().getStringArray(R.array.numb_three);
        numbStringsFour = getResources().getStringArray(R.array.numb_four);
        numbStringsFive = getResources().getStringArray(R.array.numb_five);
        // initView must run before the label and the wheels are touched, since it is what assigns
        // those fields.
        initView();
        tx_carNumb.setText("车牌号:"+carNum);
        carNum.charAt(0);
        array = carNum.toCharArray();
        provinceList = new ArrayList<String>();
        provinceList.addAll(Arrays.asList(provinceStrings));
        cityList = new ArrayList<String>();
        cityList.addAll(Arrays.asList(cityStrings));
        numbListOne = new ArrayList<String>();
        numbListOne.addAll(Arrays.asList(numbStringsOne));
        numbListTwo = new ArrayList<String>();
        numbListTwo.addAll(Arrays.asList(numbStringsTwo));
        numbListThree = new ArrayList<String>();
        numbListThree.addAll(Arrays.asList(numbStringsThree));
        numbListFour = new ArrayList<String>();
        numbListFour.addAll(Arrays.asList(numbStringsFour));
        numbListFive = new ArrayList<String>();
        numbListFive.addAll(Arrays.asList(numbStringsFive));
        province.setData(provinceList);
        // Each wheel is selected by the index of the plate's character, as a one-character string,
        // in that wheel's list. The value field is seeded with the same character, so the label is
        // complete before any wheel moves.
        province.setSelected(provinceList.indexOf(array[0]+""));
        provinceValue = array[0] + "";
        city.setData(cityList);
        city.setSelected(cityList.indexOf(array[1] + ""));
        cityValue = array[1] + "";
        number_one.setData(numbListOne);
        number_one.setSelected(numbListOne.indexOf(array[2] + ""));
        oneValue = array[2] + "";
        number_two.setData(numbListTwo);
        number_two.setSelected(numbListTwo.indexOf(array[3] + ""));
        twoValue = array[3] + "";
        number_three.setData(numbListThree);
        number_three.setSelected(numbListThree.indexOf(array[4] + ""));
        threeValue = array[4] + "";
        number_four.setData(numbListFour);
        number_four.setSelected(numbListFour.indexOf(array[5] + ""));
        fourValue = array[5] + "";
        number_five.setData(numbListFive);
        number_five.setSelected(numbListFive.indexOf(array[6] + ""));
        fiveValue = array[6] + "";


        // Every listener updates one field and redraws the whole label, so the label text is what
        // the confirm button later reads as the chosen plate.
        province.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                provinceValue = text;
                tx_carNumb.setText("车牌号:" + provinceValue + cityValue + oneValue + twoValue + threeValue + fourValue + fiveValue);
            }
        });
        city.setOnSelectListener(new PickerView.onSelectListener() {


            @Override
            public void onSelect(String text) {
                cityValue = text;
                tx_carNumb.setText("车牌号:" + provinceValue + cityValue + oneValue + twoValue + threeValue + fourValue + fiveValue);
            }
        });
        number_one.setOnSelectListener(new PickerView.onSelectListener() {


            @Override
            public void onSelect(String text) {
                oneValue = text;
                tx_carNumb.setText("车牌号:" + provinceValue + cityValue + oneValue + twoValue + threeValue + fourValue + fiveValue);
            }
        });
        number_two.setOnSelectListener(new PickerView.onSelectListener() {


            @Override
            public void onSelect(String text) {
                twoValue = text;
                tx_carNumb.setText("车牌号:" + provinceValue + cityValue + oneValue + twoValue + threeValue + fourValue + fiveValue);
            }
        });

        number_three.setOnSelectListener(new PickerView.onSelectListener() {


            @Override
            public void onSelect(String text) {
                threeValue = text;
                tx_carNumb.setText("车牌号:" + provinceValue + cityValue + oneValue + twoValue + threeValue + fourValue + fiveValue);
            }
        });

        number_four.setOnSelectListener(new PickerView.onSelectListener() {


            @Override
            public void onSelect(String text) {
                fourValue = text;
                tx_carNumb.setText("车牌号:" + provinceValue + cityValue + oneValue + twoValue + threeValue + fourValue + fiveValue);
            }
        });
        number_five.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                fiveValue = text;
                tx_carNumb.setText("车牌号:" + provinceValue + cityValue + oneValue + twoValue + threeValue + fourValue + fiveValue);
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The launching intent is reused as the result, so the caller gets back its own
                // extras plus the new plate under the carnumber key.
                Intent i = getIntent();
                String tx = tx_carNumb.getText().toString();
                // Takes the last seven characters of the label, which drops the fixed prefix. This
                // equals the plate only when every wheel value is exactly one character long.
                String carNumnew = tx.substring(tx.length() - 7, tx.length());
                i.putExtra("carnumber", carNumnew );
                setResult(Activity.RESULT_OK, i);
                SharedUtil.setValue("car_number",carNumnew);
                // finish only schedules the close, so the remaining lines of this handler still
                // run after it.
                finish();
                // The province's position in the resource array becomes a two-digit code. For
                // example, index 5 has one digit and gives 1-05- followed by the other six
                // characters, and index 12 gives 1-12- followed by them.
                int intindex = Arrays.asList(provinceStrings).indexOf(carNumnew.substring(0,1));
                String indexstr = String.valueOf(intindex);
                if(indexstr.length()==1)
                carNumnew = "1-0"+intindex+"-"+carNumnew.substring(1,carNumnew.length());
                else  carNumnew = "1-"+intindex+"-"+carNumnew.substring(1,carNumnew.length());
                // setCarNumber receives the coded form, not the plain plate that was returned and
                // stored, and it gets mHandler as its reply target.
                AppContext.getApiVersion(SelectCarNumActivity.this).setCarNumber(mHandler, carNumnew);
                Toast.makeText(SelectCarNumActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
            }
        });

    }


    private char[] array;


    /**
     * Binds every view field from the layout set in onCreate; each id has to exist there, or the
     * later calls on these fields fail.
     */
    private void initView() {
        province = (PickerView) findViewById(R.id.province);
        city = (PickerView) findViewById(R.id.city);
        number_one = (PickerView) findViewById(R.id.number_one);
        number_two = (PickerView) findViewById(R.id.number_two);
        number_three = (PickerView) findViewById(R.id.number_three);
        number_four = (PickerView) findViewById(R.id.number_four);
        number_five = (PickerView) findViewById(R.id.number_five);
        tx_carNumb = (TextView) findViewById(R.id.tx_carNumb);
        sure = (Button) findViewById(R.id.sure);
    }

    @Override
    protected void onResume() {
        // An explicit landscape request is kept, and every other orientation is forced to
        // portrait, before the superclass resume runs.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

}
