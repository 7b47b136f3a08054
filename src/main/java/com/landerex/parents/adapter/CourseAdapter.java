package com.landerex.parents.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.CallActivity;
import com.landerex.parents.model.CourseModel;
import com.landerex.parents.model.bean.CourseBean;
import com.landerex.parents.utils.StringTools;

/**
 * Timetable adapter. Position 0 is a header row of weekday labels, and each later position is one
 * period taken from the bean's week list at index position - 1.
 */
public class CourseAdapter extends RecyclerView.Adapter {
    private int HEAD_TYPE = 1;
    private int COURSE_TYPE = 2;
    CourseBean bean;
    Context context;
    CourseModel presenter;
    public CourseAdapter(Context context, CourseBean model, CourseModel presenter) {
        this.context = context;
        this.bean = model;
        this.presenter = presenter;
    }

    public void setBean(CourseBean bean) {
        this.bean = bean;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any view type other than HEAD_TYPE gets the course row layout.
        if (viewType == HEAD_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_head, parent, false);
            holder = new CourseHeadViewHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course, parent, false);
            holder = new CourseViewHolder(view);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is the header, which is why course rows read index position - 1.
        return position == 0 ? HEAD_TYPE : COURSE_TYPE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder.getItemViewType() == HEAD_TYPE) {
            CourseHeadViewHolder courseHeadViewHolder = (CourseHeadViewHolder) viewHolder;
            courseHeadViewHolder.timeText.setText("节课");
            // Before a bean is loaded the header shows weekday names only. Once it is loaded, each
            // name gets that day's time on a second line, e.g. "周一\n" + getTime1().
            if (bean == null) {
                courseHeadViewHolder.mondayText.setText("周一");
                courseHeadViewHolder.tuesdayText.setText("周二");
                courseHeadViewHolder.wednesdayText.setText("周三");
                courseHeadViewHolder.thursdayText.setText("周四");
                courseHeadViewHolder.fridayText.setText("周五");
            }else {
                String s = bean.getTime1() + "\n周一";
                courseHeadViewHolder.mondayText.setText("周一\n" + bean.getTime1());
                courseHeadViewHolder.tuesdayText.setText("周二\n" + bean.getTime2());
                courseHeadViewHolder.wednesdayText.setText("周三\n" + bean.getTime3());
                courseHeadViewHolder.thursdayText.setText("周四\n" + bean.getTime4());
                courseHeadViewHolder.fridayText.setText("周五\n" + bean.getTime5());
            }

        }else {
            CourseViewHolder courseViewHolder = (CourseViewHolder) viewHolder;
            // The index is shifted by one for the header. The bean is non-null here because a null
            // bean gives a count of 1, so no course row exists then.
            CourseBean.CourseWeek courseWeek = bean.getCourseWeekList().get(position - 1);
            courseViewHolder.timeText.setText(courseWeek.getTime());
            courseViewHolder.mondayText.setText(courseWeek.getCourse1().getTitle());
            courseViewHolder.tuesdayText.setText(courseWeek.getCourse2().getTitle());
            courseViewHolder.wednesdayText.setText(courseWeek.getCourse3().getTitle());
            courseViewHolder.thursdayText.setText(courseWeek.getCourse4().getTitle());
            courseViewHolder.fridayText.setText(courseWeek.getCourse5().getTitle());

            String mondayTip = courseWeek.getCourse1().getTips();
            String tuesdayTip = courseWeek.getCourse2().getTips();
            String wednesdayTip = courseWeek.getCourse3().getTips();
            String thursdayTip = courseWeek.getCourse4().getTips();
            String fridayTip = courseWeek.getCourse5().getTips();

            // A non-empty tip is marked with the course_tip background. A null or empty tip leaves
            // the background as it is.
            if (mondayTip != null && (!mondayTip.equals("")))
                courseViewHolder.mondayText.setBackgroundResource(R.drawable.course_tip);
            if (tuesdayTip != null && (!tuesdayTip.equals("")))
                courseViewHolder.tuesdayText.setBackgroundResource(R.drawable.course_tip);
            if (wednesdayTip != null && (!wednesdayTip.equals("")))
                courseViewHolder.wednesdayText.setBackgroundResource(R.drawable.course_tip);
            if (thursdayTip != null && (!thursdayTip.equals("")))
                courseViewHolder.thursdayText.setBackgroundResource(R.drawable.course_tip);
            if (fridayTip != null && (!fridayTip.equals("")))
                courseViewHolder.fridayText.setBackgroundResource(R.drawable.course_tip);

            // Each bind attaches a new listener bound to that day's course, replacing any listener
            // left on a recycled holder.
            courseViewHolder.mondayText.setOnClickListener(new ContactListener(courseWeek.getCourse1()));
            courseViewHolder.tuesdayText.setOnClickListener(new ContactListener(courseWeek.getCourse2()));
            courseViewHolder.wednesdayText.setOnClickListener(new ContactListener(courseWeek.getCourse3()));
            courseViewHolder.thursdayText.setOnClickListener(new ContactListener(courseWeek.getCourse4()));
            courseViewHolder.fridayText.setOnClickListener(new ContactListener(courseWeek.getCourse5()));

        }

    }

    /**
     * Opens CallActivity for the tapped cell's course, passing title, teacher name, tips, uid,
     * phone and thumbnail as string extras.
     */
    class ContactListener implements View.OnClickListener {
        private CourseBean.Course mCourse;
        public ContactListener(CourseBean.Course course) {
            this.mCourse = course;
        }
        @Override
        public void onClick(View v) {
            String courseName = mCourse.getTitle();
            String courseTeacher = mCourse.getTruename();
            String tips = mCourse.getTips();
            String uid = mCourse.getUid();
            String tel = mCourse.getTel();
            String personThumb = mCourse.getMemer_thumb();
            // A cell whose title StringTools.isNull reports as null opens nothing on tap.
            if (!StringTools.isNull(courseName)) {
                Intent intent = new Intent(context, CallActivity.class);
                intent.putExtra("person", courseTeacher);
                intent.putExtra("courseName", courseName);
                intent.putExtra("tips", tips);
                intent.putExtra("uid", uid);
                intent.putExtra("tel", tel);
                intent.putExtra("personThumb", personThumb);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the header. A null bean shows only the header, and getCount() of 6
        // gives 7 rows. getCount must not exceed the week list size, since row n reads index n -
        // 1.
        return bean == null ? 1 : bean.getCount() + 1;
    }

    class CourseViewHolder extends RecyclerView.ViewHolder {
        TextView mondayText, tuesdayText, wednesdayText, thursdayText, fridayText, timeText;
        public CourseViewHolder(View itemView) {
            super(itemView);
            mondayText = (TextView) itemView.findViewById(R.id.item_course_monday);
            tuesdayText = (TextView) itemView.findViewById(R.id.item_course_tuesday);
            wednesdayText = (TextView) itemView.findViewById(R.id.item_course_wednesday);
            thursdayText = (TextView) itemView.findViewById(R.id.item_course_thursday);
            fridayText = (TextView) itemView.findViewById(R.id.item_course_friday);
            timeText = (TextView) itemView.findViewById(R.id.item_course_time);
        }
    }

    /**
     * Same fields as CourseViewHolder, bound to the header layout's ids.
     */
    class CourseHeadViewHolder extends RecyclerView.ViewHolder {
        TextView mondayText, tuesdayText, wednesdayText, thursdayText, fridayText, timeText;
        public CourseHeadViewHolder(View itemView) {
            super(itemView);
            mondayText = (TextView) itemView.findViewById(R.id.item_course_head_monday);
            tuesdayText = (TextView) itemView.findViewById(R.id.item_course_head_tuesday);
            wednesdayText = (TextView) itemView.findViewById(R.id.item_course_head_wednesday);
            thursdayText = (TextView) itemView.findViewById(R.id.item_course_head_thursday);
            fridayText = (TextView) itemView.findViewById(R.id.item_course_head_friday);
            timeText = (TextView) itemView.findViewById(R.id.item_course_head_time);
        }
    }
}
