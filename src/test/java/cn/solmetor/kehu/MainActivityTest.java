package cn.solmetor.kehu;

import static org.junit.Assert.assertEquals;

import com.baidu.mapapi.map.TextureMapView;

import cn.solmetor.kehu.ui.activity.MainActivity;
import cn.solmetor.kehu.utils.SPUtils;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsTheStartAddressAndNearbyDrivers() {
        MainActivity a = main();
        System.out.println("start address: " + text(a, R.id.daily_tv_startLoc) + " | tip: "
                + text(a, R.id.main_tv_tip_msg).replace('\n', ' ') + " " + text(a, R.id.main_tv_tip_distance).replace('\n', ' '));
        assertEquals("天安门广场", text(a, R.id.daily_tv_startLoc));
        assertEquals("从这里出发\n(附近有3名司机)", text(a, R.id.main_tv_tip_msg));
        assertEquals(3, ((TextureMapView) a.findViewById(R.id.bmapView)).getMap().getOverlays().size());
        await(() -> "1".equals(SPUtils.get(app(), "fid", "-1")));
        assertEquals("北京市", SPUtils.get(app(), "loccity", ""));
    }
}
