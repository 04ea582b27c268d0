package fi.norvotra.calendar;

import fi.norvotra.curl.CurlPage;

/**
 * A sheet of the CalendarView: a month's front and back, or the top strip and the background.
 */
public class CalendarPage extends CurlPage {
}
