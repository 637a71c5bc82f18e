package com.android.volley;

public final class R
{
   public static final class string
   {
      public static final int auth_failed = 2131361931;
      public static final int generic_error = 2131362209;
      public static final int generic_server_down = 2131362210;
      public static final int generic_server_timeout = 2131362211;
      public static final int no_internet = 2131362374;
      public static final int no_network_connection = 2131362375;
      public static final int parsing_failed = 2131362433;

   }


   public static final class dimen
   {
      public static final int photo_crop_stroke_width = 2131493002;
      public static final int photo_crop_width = 2131493003;
      public static final int photo_preview_size = 2131493004;
   }

   public static final class color
   {
      public static final int photo_crop_dim_color = 2131755188;
      public static final int photo_crop_highlight_color = 2131755189;
      public static final int solid_black = 2131755216;
   }


}
