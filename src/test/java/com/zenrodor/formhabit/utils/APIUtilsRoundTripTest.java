/*
 * Checks that the older APIUtils client, with its own request beans and password hashing, still
 * works against the backend that the newer sign-up writes to. A user made through
 * TestSupport.signUp logs in through userLogin, then creates a habit through createHabits. The
 * habit is then read back through the newer getMyHabits endpoint. Each request answers into a
 * Result, which parses the reply into a ResultBean and is polled until that bean is set.
 */
package com.zenrodor.formhabit.utils;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zenrodor.formhabit.TestSupport;
import com.zenrodor.formhabit.bean.HabitInfo;
import com.zenrodor.formhabit.bean.ResultBean;
import com.zenrodor.formhabit.bean.UserBean;
import com.zenrodor.formhabit.bean.UserInfo;
import com.zenrodor.formhabit.pojo.Habit;
import com.zenrodor.formhabit.pojo.User;
import com.zenrodor.formhabit.pojo.UserHabit;

/** The old client's API (APIUtils) against the same backend: its login and habit creation. */
@RunWith(RobolectricTestRunner.class)
public class APIUtilsRoundTripTest {

    /** The first answer of a request, as the old screens parse it. */
    static class Result extends RequestCallBack<String> {
        /**
         * Stays null until either callback runs. get() polls for that, so a failure must still set
         * it.
         */
        ResultBean bean;

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            bean = JSON.parseObject(responseInfo.result, ResultBean.class);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // An HTTP failure becomes a bean whose description holds the message, so the test's
            // assertion shows it. The result code is left as a new bean has it.
            bean = new ResultBean();
            bean.setResDes("HTTP failure: " + msg);
        }

        ResultBean get() {
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return bean != null;
                }
            });
            return bean;
        }
    }

    @Test
    public void oldLoginAndHabitReachTheNewApi() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserInfo user = TestSupport.signUp(context, "13700000001", "secret1");
        // APIUtils keeps its first instance (and the address it read then) for good; start afresh.
        Field instance = APIUtils.class.getDeclaredField("mApiUtils");
        instance.setAccessible(true);
        // The field is static, so the receiver is null. Clearing it makes getAPIUtils build a new
        // instance.
        instance.set(null, null);
        APIUtils api = APIUtils.getAPIUtils(context);

        // activity.LoginActivity: phone and renrenMD5(password).
        UserBean bean = new UserBean();
        bean.setPhoneNum("13700000001");
        bean.setAccountPassword(CommonUtil.renrenMD5("secret1"));
        Result login = new Result();
        api.userLogin(login, bean);
        // The test requires the success code 1000. On any other code the failure message is the
        // server's description.
        assertEquals(login.get().getResDes(), 1000, login.bean.getResCode());
        User oldUser = JSON.parseObject(login.bean.getResContent(), User.class);
        // The old client's numeric accountId matches the new API's string userId for the same
        // person.
        assertEquals(user.getUserId(), oldUser.getAccountId().toString());

        // CreateHabitActivity: a new habit with the user in it, seen by the new API's "my habits".
        UserHabit userHabit = new UserHabit();
        userHabit.setUserId(oldUser.getAccountId());
        Habit habit = new Habit();
        habit.setHabitName("晨跑五公里");
        habit.setHabitIconId(2);
        userHabit.setHabit(habit);
        Result created = new Result();
        api.createHabits(created, userHabit);
        assertEquals(created.get().getResDes(), 1000, created.bean.getResCode());
        List<HabitInfo> mine = JSON.parseArray(TestSupport.post("/api/getMyHabits", "userId", user.getUserId())
                .getString("resContent"), HabitInfo.class);
        List<String> names = new ArrayList<String>();
        for (HabitInfo info : mine) {
            names.add(info.getHabitName());
        }
        // Exactly one name is expected: the freshly signed-up user has no other habit, so the
        // created habit is the whole list.
        assertEquals("[晨跑五公里]", names.toString());
    }
}
