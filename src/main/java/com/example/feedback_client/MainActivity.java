package com.example.feedback_client;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The feedback screen that the settings' rate row opens with action
 * "feedback.intent.openactivity"; its chat comes with the feedback client.
 */
public class MainActivity extends AppCompatActivity {
}
