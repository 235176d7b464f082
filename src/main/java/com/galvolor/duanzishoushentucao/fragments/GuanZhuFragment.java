/*
 * Shows the follow page: a toolbar installed as the activity's action bar and two buttons that
 * only show a "not available" toast. The root view is inflated and the toolbar set up once, then
 * reused and bound again on later onCreateView calls.
 */
package com.galvolor.duanzishoushentucao.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvolor.duanzishoushentucao.R;

public class GuanZhuFragment extends Fragment {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.btn1)
    Button btn1;
    @Bind(R.id.btn2)
    Button btn2;
    private View rootView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null){
            rootView = inflater.inflate(R.layout.guanzhu_layout,container,false);
            ButterKnife.bind(this, rootView);
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            // Styling is applied only on first inflation, after setSupportActionBar. The title
            // start margin of 300 is in pixels.
            toolbar.setNavigationIcon(R.mipmap.post_right_follow);
            toolbar.setTitle("关注");
            toolbar.setTitleMarginStart(300);
            toolbar.setTitleTextColor(Color.WHITE);

        }


        // Runs on every call because onDestroyView unbinds. On the first call the view is bound a
        // second time, right after the bind above.
        ButterKnife.bind(this, rootView);

        return rootView;
    }
    @OnClick({R.id.btn1,R.id.btn2})
    public void onClick(View view){
        // Both buttons show this same toast, whichever one was clicked.
        Toast.makeText(getContext(),"功能暂无", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
