<html><head><title>News sources</title></head>
<body>
<h3>Choose a news source</h3>
<ul>
<li><a href="index.php">World</a></li>
<li><a href="index.php">Sport</a></li>
<li><a href="index.php">Business</a></li>
</ul>
</body></html>
