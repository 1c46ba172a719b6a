<html><head><title>News</title>
<style>h3 { color: red }</style></head>
<body style="color: #000000; text-align: left">
<h3>Top news</h3>
<p>Storm closes the harbour. The ferries stay in port until the wind drops, the port office said this morning.</p>
<ul>
<li><a href="page.html">Links, an image and a form</a></li>
<li><a href="changefeed.php">Choose a news source</a></li>
<li><a href="local://servlet?n=1&n2=0">Local servlet</a></li>
<li><a href="tel:+15550100">Call the newsroom</a></li>
<li><a href="index.php" onclick="OpenBrowser(http://www.example.com/)">Open in the phone's browser</a></li>
</ul>
<hr>
<center><font color="#800000">News stand-in site</font></center>
</body></html>
