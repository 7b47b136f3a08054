package com.landerex.parents.http.entity;

/**
 * 选课 list item (video/lists): the same row as a grade and subject's video list.
 */
public class VideoSelectEntity extends VideoCourseEntity {
}
