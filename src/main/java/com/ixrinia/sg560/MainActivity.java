/*
 * Hosts four activity-backed tabs under a radio-button bar and switches between them with slide
 * animations. onCreate builds the tabs with tags tab1 to tab4 in index order 0 to 3, attaches
 * tabClick to the radio group, then applies the after-login jump, so the tags and indexes used in
 * tabClick and afterLog must match that order. A network check that shows a warning toast runs on
 * both create and resume.
 */
package com.ixrinia.sg560;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.ixrinia.sg560.util.BXKJStatistics;
import com.ixrinia.sg560.util.CheckNetwork;

public class MainActivity extends TabActivity {
    private TabHost tabhost;
    private RadioGroup radios;
    private boolean isLogout;
    /**
     * Replaced by a new instance on every isOpenNetwork call.
     */
    private CheckNetwork checkNetwork;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        isOpenNetwork();
        tabhost = this.getTabHost();
        tabhost.addTab(tabhost.newTabSpec("tab1")
                .setIndicator("tab1")
                .setContent(new Intent(MainActivity.this,TabOneActivity.class)));
        tabhost.addTab(tabhost.newTabSpec("tab2")
                .setIndicator("tab2")
                .setContent(new Intent(MainActivity.this,TabTwoActivity.class)));
        tabhost.addTab(tabhost.newTabSpec("tab3")
                .setIndicator("tab3")
                .setContent(new Intent(MainActivity.this,TabThreeActivity.class)));
        tabhost.addTab(tabhost.newTabSpec("tab4")
                .setIndicator("tab4")
                .setContent(new Intent(MainActivity.this,TabFourActivity.class)));
        radios = (RadioGroup) this.findViewById(R.id.radios);
        // The listener is attached before afterLog runs, so the radio check made there also goes
        // through tabClick.
        radios.setOnCheckedChangeListener(tabClick);
        afterLog();
    }

    @Override
    protected void onResume() {
        isOpenNetwork();
        BXKJStatistics.StartRun(this);
        super.onResume();
    }

    private RadioGroup.OnCheckedChangeListener tabClick  = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The index captured before switching decides the slide direction; a radio id with no
            // case here changes nothing.
            int curTab = tabhost.getCurrentTab();
            switch(checkedId){
                case R.id.tab1:
                    setCurrentTabWithAnim(curTab,0,"tab1");
                    break;
                case R.id.tab2:
                    setCurrentTabWithAnim(curTab,1,"tab2");
                    break;
                case R.id.tab3:
                    setCurrentTabWithAnim(curTab,2,"tab3");
                    break;
                case R.id.tab4:
                    setCurrentTabWithAnim(curTab,3,"tab4");
                    break;
            }
        }
    };

    private void isOpenNetwork(){
        checkNetwork = new CheckNetwork();
        boolean isOpen = checkNetwork.isOpenNetwork(this);
        // The check only warns; the tabs are still built when the network is off.
        if(!isOpen){
            Toast.makeText(MainActivity.this, "当前网络为关闭状态，请查看网络设置", Toast.LENGTH_LONG).show();
        }
    }
    private void afterLog(){
        Intent intent = getIntent();
        isLogout = intent.getBooleanExtra("isLog", false);
        // An isLog extra set to true opens the fourth tab; a missing extra reads as false and
        // leaves the default tab showing.
        if(isLogout == true){
            tabhost.setCurrentTabByTag("tab4");
            RadioButton rbtn = (RadioButton) findViewById(R.id.tab4);
            // Checking the button fires tabClick while the current tab is already index 3, so
            // setCurrentTabWithAnim gets now equal to next and takes the left-slide branch.
            rbtn.setChecked(true);
        }

    }
    /**
     * Plays the out animation on the view still showing, switches by tag, then plays the in
     * animation on the new current view, so the two getCurrentView calls return different views. A
     * lower target index slides right and anything else slides left: going from index 2 to 0 plays
     * slide_right_out then slide_right_in, and equal indexes count as left.
     */
    private void setCurrentTabWithAnim(int now,int next,String args){
        if(now > next){
            tabhost.getCurrentView().startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_out));
            tabhost.setCurrentTabByTag(args);
            tabhost.getCurrentView().startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_in));
        }else{
            tabhost.getCurrentView().startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_out));
            tabhost.setCurrentTabByTag(args);
            tabhost.getCurrentView().startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_in));
        }
    }

}
