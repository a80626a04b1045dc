/*
 * Events sent through the "EventApp" manager. Application events come from Boot.AppEvent, and
 * activity events come from XDActivity with the activity as the first argument.
 */
package xd.app;

public enum XDEvent {
 /**
  * args: [Application]
  */
 ApplicationCreate,
 AttachBaseContext,
 ApplicationConfigurationChanged,
 /**
  * args: [Application]
  */
 ApplicationTerminate,
 ActivityCreateBefore,
 ActivityCreate,
 ActivityStart,
 ActivityNewIntent,
 ActivityResume,
 ActivityRestart,
 ActivityStop,
 ActivityPause,
 ActivityDestroy,
 ActivityResult,
 ActivityRequestPermissionsResult,
 ActivityConfigurationChanged,
}
